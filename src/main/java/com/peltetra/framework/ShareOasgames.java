/*
 * Sends a share request from the plugin framework to the OASIS platform's Facebook share. The
 * constructor registers the instance as the share adapter on the OasgamesWrapper singleton. The
 * version and id getters read from that same singleton. share() takes a JSON string under the
 * "data" key and parses it on the main thread. It then passes the fields to
 * OASISPlatform.shareByFacebook and afterwards stores the callbackHandler value on the wrapper.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.oasis.sdk.OASISPlatform;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareOasgames implements InterfaceShare
{
    private static final String LOG_TAG = "ShareOasgames";
    /**
     * Must be an Activity by the time share() runs, because the share task casts it to Activity
     * for the platform call.
     */
    private Context mContext = null;

    public ShareOasgames(Context context)
    {
        mContext = context;
        OasgamesWrapper.getInstance().setShareAdapter(this);
    };

    @Override
    public String getPluginId()
    {
        return OasgamesWrapper.getInstance().getPluginId();
    }

    @Override
    public String getPluginVersion()
    {
        return OasgamesWrapper.getInstance().getPluginVersion();
    }

    @Override
    public void setDebugMode(boolean bDebug)
    {

    }

    @Override
    public String getSDKVersion()
    {
        return OasgamesWrapper.getInstance().getSDKVersion();
    }

    @Override
    public void share(final Hashtable<String, String> shares) {
        LogD("share( " + shares.get("data") + " ) invoked!");
        PluginWrapper.runOnMainThread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // A string that is not valid JSON throws JSONException here, and the catch
                    // below only prints it, so nothing is shared and no handler is stored.
                    JSONObject jsonObj = new JSONObject(shares.get("data"));
                    LogD(jsonObj.toString());
                    String picture = jsonObj.optString("picture");
                    String caption = jsonObj.optString("caption");
                    // optInt yields 0 when the key is missing or not numeric, so a request without
                    // callbackHandler records "0".
                    final int callbackHandler = jsonObj.optInt("callbackHandler");
                    String description = jsonObj.optString("description");
                    String name = jsonObj.optString("name");
                    String link = jsonObj.optString("link");
                    OASISPlatform.shareByFacebook((Activity)mContext, link, picture, name, caption, description);
                    OasgamesWrapper.getInstance().setShareCallbackMsg(String.valueOf(callbackHandler));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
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
