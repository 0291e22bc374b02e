/*
 * Same pattern as ShareWrapper, for social results: one replaceable listener, and results are
 * discarded while it is null.
 */
package com.peltetra.framework;

/**
 * 社交插件的结果交给游戏。
 */
public class SocialWrapper {
    private static ResultListener sListener;

    public static void setResultListener(ResultListener listener) {
        sListener = listener;
    }

    public static void onSocialResult(InterfaceSocial adapter, int code, String msg) {
        if (sListener != null) {
            sListener.onResult(adapter, code, msg);
        }
    }
}
