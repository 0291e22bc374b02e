/*
 * share takes its request as string pairs; the tests put a JSON object under the key data.
 */
package com.peltetra.framework;

import java.util.Hashtable;

/**
 * 分享插件接口。结果经 ShareWrapper.onShareResult 交给游戏。
 */
public interface InterfaceShare {
    String getPluginId();

    String getPluginVersion();

    String getSDKVersion();

    void setDebugMode(boolean bDebug);

    void share(Hashtable<String, String> shares);
}
