/*
 * Connects the plugin framework's social calls to Facebook and the OASIS platform. fbGetMyInfo
 * gets an access token, logging in with read permissions if none is current, and hands it to
 * getMyInfo. getMyInfo runs a Graph "me" request on a background thread and reports name, id and
 * picture through SocialWrapper.onSocialResult. inviteFriend parses a JSON request, and
 * doShowSocialView posts the target URL, with the token and extra parameters, into an RWebView on
 * the UI thread. mToken is shared between these paths: it is set after login and read when the web
 * form is built, while the friend queries only forward to OASISPlatform and return null.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.oasis.sdk.OASISPlatform;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class SocialOasgames implements InterfaceSocial
{
    private static final String LOG_TAG = "SocialOasgames";
    private Context context;
    private InterfaceSocial mSocialInterface = null;
    /**
     * Holds the token from the last fbGetMyInfo, either the current one or the one from a
     * successful login. It stays null until then, in which case doShowSocialView falls back to the
     * SDK's current token.
     */
    private AccessToken mToken;

    public  SocialOasgames(Context context)
    {
        this.context = context;
        mSocialInterface = this;
        OasgamesWrapper.getInstance().setSocialAdapter(mSocialInterface);
    }

    public void fbGetMyInfo(String parms) {
        LogD("fbGetMyInfo( " + parms + " ) invoked!");



        // Checked first so an existing session skips the login dialog and goes straight to the
        // profile request.
        mToken = AccessToken.getCurrentAccessToken();
        if (mToken == null){

            FacebookSdk.sdkInitialize(context.getApplicationContext());
            // The callback is registered on the wrapper's callback manager, which must receive the
            // activity result for onSuccess to fire. Cancel and error are only logged, so the
            // caller gets no social result in those cases.
            LoginManager.getInstance().registerCallback(OasgamesWrapper.getInstance().getFBcallbackManager(),
                    new FacebookCallback<LoginResult>()
                    {
                        @Override
                        public void onSuccess(final LoginResult loginResult)
                        {
                            LogD("onSuccess");
                            mToken = loginResult.getAccessToken();
                            LogD(mToken.getToken());
                            getMyInfo(mToken);
                        }
                        @Override
                        public void onCancel()
                        {
                            LogD("onCancel");
                        }
                        @Override
                        public void onError(FacebookException exception)
                        {
                            LogD("onError" +exception.toString());
                        }
                    });
            LoginManager.getInstance().logInWithReadPermissions(
                    (Activity)context,
                    Arrays.asList("user_friends", "public_profile"));
        }
        else{
            LogD(mToken.getToken());
            getMyInfo(mToken);
        }
    }

    public void getMyInfo(final AccessToken token)
        {
        // executeAndWait blocks, so the request runs on its own thread rather than on the
        // caller's.
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogD("getMyInfo() invoked!");
                GraphRequest request = GraphRequest.newMeRequest(token, new GraphRequest.GraphJSONObjectCallback(){
                        @Override
                        public void onCompleted(JSONObject object, GraphResponse response) {
                            LogD(response.toString() + object);
                            try {
                                JSONObject profile = response.getJSONObject();
                                // getJSONObject and getString throw when picture, data or url is
                                // absent, which sends control to the catch and result code 1.
                                String picurl = profile.getJSONObject("picture").getJSONObject("data").getString("url");
                                if(picurl!=null){
                                    picurl=picurl.replace("https://", "http://");
                                }
                                JSONObject jsonObj = new JSONObject();
                                jsonObj.put("name", profile.optString("name"));
                                jsonObj.put("id", profile.optString("id"));
                                jsonObj.put("picture", picurl);
                                // Success is reported with code 29 and a JSON string holding name,
                                // id and picture; failure is reported with code 1 and a fixed
                                // message.
                                SocialWrapper.onSocialResult(mSocialInterface, 29, jsonObj.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                                SocialWrapper.onSocialResult(mSocialInterface, 1, "get my info fail");
                            }
                        }

                });

                Bundle parameters = new Bundle();
                parameters.putString("fields", "id,name,picture");
                request.setParameters(parameters);
                request.executeAndWait();

            }
        }).start();
    }

    public void fbGetFriendsInfo(String parms) {
        LogD("fbGetFriendsInfo( " + parms + " ) invoked!");
        // Passes 500 and true to the platform call; nothing is returned to the caller here.
        OASISPlatform.getFriends((Activity)context,
                500,
                true);
    }

    @Override
    public Vector<Map<String, String>> getFriends(Map<String, String> paramMap)
    {
        OASISPlatform.getFriends((Activity)context,
                500,
                true);
        // Always returns null; the platform request is only started.
        return null;
    }

    public Vector<Map<String, String>> getInvitableFriends(Map<String, String> paramMap)
    {
        // Passes 1 instead of the 500 used for getFriends, and likewise always returns null.
        OASISPlatform.getInvitableFriends((Activity)context,
                1,
                true);
        return null;
    }

    @Override
    public String inviteFriend(Map<String, String> paramMap) {
        // A null map returns an empty string, while every other path returns null, including
        // malformed JSON, which is only printed.
        if(paramMap==null){
            return "";
        }else {
            LogD("inviteFriend( " + paramMap.get("data") + " ) invoked!");
            String params = paramMap.get("data");

            try {
                JSONObject json = new JSONObject(params);
                doShowSocialView(json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    private void doShowSocialView(final JSONObject socialViewData)
    {
        // A missing or empty "url" ends the request before any UI work.
        if (socialViewData.optString("url").isEmpty() == true)
        {
            return;
        }
        ((Activity) context).runOnUiThread(new Runnable() {
            public void run() {
                String url = socialViewData.optString("url");
                // Prefers the token saved by fbGetMyInfo; when there is neither, the form carries
                // an empty accessToken value.
                AccessToken token = mToken != null ? mToken : AccessToken.getCurrentAccessToken();
                String param = "accessToken=" + (token == null ? "" : token.getToken());
                JSONObject obj = socialViewData.optJSONObject("param");
                if (obj != null)
                {
                    Iterator<String> it = obj.keys();
                    while(it.hasNext())
                    {
                        String key = it.next();
                        String value = obj.optString(key);
                        // Keys and values are percent-encoded but the token is not, so for param
                        // {"a":"x y"} and token T the body becomes accessToken=T&a=x%20y. Key
                        // order follows the JSONObject's iteration.
                        param = param + "&" + Uri.encode(key) + "=" + Uri.encode(value);
                    }
                }

                final RWebView socialView = new RWebView((Activity) context);
                socialView.setCloseBtnVisible(false);
                socialView.postUrl(url, EncodingUtils.getBytes(param, "base64"));
                // Returning true consumes every key event on the view, and only releasing the back
                // key destroys it, since the close button is hidden.
                socialView.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View v, int keyCode, KeyEvent event) {
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            if (keyCode == KeyEvent.KEYCODE_BACK) {
                                socialView.destroy();
                            }
                        }
                        return true;
                    }
                });
            }
        });
    }

    @Override
    public void setDebugMode(boolean bDebug){}

    @Override
    public String getSDKVersion()
    {
        return OasgamesWrapper.getInstance().getSDKVersion();
    }

    @Override
    public String getPluginVersion()
    {
        return OasgamesWrapper.getInstance().getPluginVersion();
    }

    public String getPluginId()
    {
        return OasgamesWrapper.getInstance().getPluginId();
    }


    protected void LogE(String msg, Exception e)
    {
        if (e==null) {
            Log.e(LOG_TAG, msg);
        } else {
            Log.e(LOG_TAG, msg, e); 
        }
        
    }
    
    protected void LogD(String msg)
    {
        try {
            // Any exception from logging is sent to the error log instead of reaching the caller.
            Log.d(LOG_TAG, msg);
        } catch (Exception e) {
            LogE("LogD error", e); 
        }
    }
}
