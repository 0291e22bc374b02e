/*
 * Unlike the other plug-in interfaces, this one takes plain Maps and returns friends as a Vector
 * of string maps.
 */
package com.peltetra.framework;

import java.util.Map;
import java.util.Vector;

/**
 * 社交插件接口。结果经 SocialWrapper.onSocialResult 交给游戏。
 */
public interface InterfaceSocial {
    Vector<Map<String, String>> getFriends(Map<String, String> paramMap);

    String inviteFriend(Map<String, String> paramMap);

    void setDebugMode(boolean bDebug);

    String getSDKVersion();

    String getPluginVersion();
}
