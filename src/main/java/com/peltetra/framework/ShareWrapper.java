/*
 * Keeps one replaceable listener and forwards share results to it; while that listener is null,
 * results are dropped silently.
 */
package com.peltetra.framework;

/**
 * 分享插件的结果交给游戏。
 */
public class ShareWrapper {
    private static ResultListener sListener;

    public static void setResultListener(ResultListener listener) {
        sListener = listener;
    }

    public static void onShareResult(InterfaceShare adapter, int code, String msg) {
        if (sListener != null) {
            sListener.onResult(adapter, code, msg);
        }
    }
}
