/*
 * Forwards user plug-in results to the game's single listener and handles token checks with the
 * login server. getAccessTokenInfo builds the form, and getAccessToken posts it to login_url from
 * developer_info.properties. handlerLoginDataFromServer then parses the reply into a
 * LoginCallbackDataInfo, which is null when the server refuses.
 */
package com.peltetra.framework;

import android.content.Context;

import com.peltetra.Util.SdkHttpListener;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * 用户插件的结果交给游戏；向登录服务器验证 token。
 */
public class UserWrapper {
    private static ResultListener sListener;

    public static void setResultListener(ResultListener listener) {
        sListener = listener;
    }

    public static void onActionResult(InterfaceUser adapter, int code, String msg) {
        if (sListener != null) {
            sListener.onResult(adapter, code, msg);
        }
    }

    public static Hashtable<String, String> getAccessTokenInfo(String sdkServerName, String token,
            String refreshToken, String pid, String nickname, String userType, String customData,
            String loginTime, String sign, String platformSdkData, String ext1, String ext2, String ext3) {
        // Null arguments are left out, so only the fields given reach the server. The values must
        // line up with the key order here.
        return Wrapper.table(new String[] {"server_name", "token", "refresh_token", "pid", "nickname",
                "user_type", "custom_data", "login_time", "sign", "platform_sdk_data", "ext1", "ext2", "ext3"},
                sdkServerName, token, refreshToken, pid, nickname, userType, customData, loginTime, sign,
                platformSdkData, ext1, ext2, ext3);
    }

    public static void getAccessToken(Context context, Hashtable<String, String> codeInfo, SdkHttpListener listener) {
        // getDeveloperInfo reads the properties file on every call. If the file can't be read it
        // throws IllegalStateException on the caller's thread, before any request starts.
        Wrapper.post(Wrapper.getDeveloperInfo().get("login_url"), codeInfo, listener);
    }

    public static LoginCallbackDataInfo handlerLoginDataFromServer(String response) {
        // Returns null for a rejected or unreadable reply. Otherwise each absent field becomes an
        // empty string through optString.
        JSONObject data = Wrapper.okData(response);
        if (data == null) {
            return null;
        }
        LoginCallbackDataInfo info = new LoginCallbackDataInfo();
        info.pid = data.optString("pid");
        info.pid_prefix = data.optString("pid_prefix");
        info.user_type = data.optString("user_type");
        info.nickname = data.optString("nickname");
        return info;
    }
}
