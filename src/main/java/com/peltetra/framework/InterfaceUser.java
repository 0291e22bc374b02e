/*
 * login starts sign-in, and the test helper then waits for a UserOasgames result with code 2.
 * setGameUserInfo passes the role chosen after login.
 */
package com.peltetra.framework;

/**
 * 用户插件接口：登录、用户信息与角色信息。结果经 UserWrapper.onActionResult 交给游戏。
 */
public interface InterfaceUser {
    String getPluginId();

    String getPluginVersion();

    String getSDKVersion();

    String getUserID();

    boolean isLogined();

    boolean isSupportFunction(String funcName);

    void login();

    String getLoginUserType();

    String getUserIDPrefix();

    String getUserIDWithPrefix();

    void setGameUserInfo(GameUserInfo info);

    void setDebugMode(boolean bDebug);
}
