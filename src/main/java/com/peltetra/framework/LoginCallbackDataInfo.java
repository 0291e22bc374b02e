/*
 * Filled by UserWrapper.handlerLoginDataFromServer from the data object of the login server's
 * reply. toString writes the four fields back out as one JSON object.
 */
package com.peltetra.framework;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录服务器返回的用户数据；toString() 即登录成功时交给游戏的消息。
 */
public class LoginCallbackDataInfo {
    public String pid;
    public String pid_prefix;
    public String user_type;
    public String nickname;

    @Override
    public String toString() {
        try {
            // JSONObject.put drops a key whose value is null, so unset fields are left out rather
            // than written as null. Fields filled by handlerLoginDataFromServer are at least empty
            // strings.
            return new JSONObject().put("pid", pid).put("pid_prefix", pid_prefix)
                    .put("user_type", user_type).put("nickname", nickname).toString();
        } catch (JSONException e) {
            return "";
        }
    }
}
