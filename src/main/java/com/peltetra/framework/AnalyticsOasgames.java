/*
 * Forwards a few analytics events to OASISPlatform.trackEvent and makes every other analytics call
 * a no-op. Only logEvent with a parameter table does any work: it picks an event token from the
 * level list held by the OasgamesWrapper singleton, keyed "lv1", "lv3" and so on, and passes it to
 * trackEvent. Version and id queries go to that same singleton. The Context given to the
 * constructor is later cast to Activity, so it has to be an Activity.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.oasis.sdk.OASISPlatform;

import java.util.Hashtable;

public class AnalyticsOasgames implements InterfaceAnalytics {
    
    private static final String LOG_TAG = "AnalyticsOasgames";
    /**
     * Kept only so that logEvent can cast it to Activity for trackEvent; a non-Activity Context
     * would throw ClassCastException at that cast.
     */
    private Context context;
    public AnalyticsOasgames(Context context) {
        this.context =  context;
    }
    
    // ---------------------------------------------------------------
    // 接口实现
    // ---------------------------------------------------------------

    @Override
    public void startSession() {
    }

    @Override
    public void stopSession() {
    }

    @Override
    public void setSessionContinueMillis(int millis) {
    }

    @Override
    public void setCaptureUncaughtException(boolean isEnabled) {
    }

    @Override
    public void setDebugMode(boolean debug) {
    }

    @Override
    public void logError(String errorId, String message) {
    }

    @Override
    public void logEvent(String eventId) {
    }

    @Override
    public void logEvent(String eventId, Hashtable<String, String> paramMap) {
        Log.d(LOG_TAG, "logEvent( " + eventId + ", " + paramMap + " ) invoked!");

        // paramMap must not be null, since get is called on it directly; level itself may be null,
        // because every comparison below puts the constant first.
        String level = paramMap.get("level");

        // Only levels "1", "3", "5", "6", "9" and "10" are tracked, each with the token under "lv"
        // plus that level; a level such as "2" or a missing level sends nothing.
        if ("user_update".equals(eventId)) {

            if ("1".equals(level)) {
                Log.d(LOG_TAG, "level is " + level);
                OASISPlatform.trackEvent((Activity) context,
                        0, OasgamesWrapper.getInstance().getLevelList().get("lv1"), null, null);
            } else if ("3".equals(level)) {
                Log.d(LOG_TAG, "level is " + level);
                OASISPlatform.trackEvent((Activity) context,
                        0, OasgamesWrapper.getInstance().getLevelList().get("lv3"), null, null);
            } else if ("5".equals(level)) {
                Log.d(LOG_TAG, "level is " + level);
                OASISPlatform.trackEvent((Activity) context,
                        0, OasgamesWrapper.getInstance().getLevelList().get("lv5"), null, null);
            } else if ("6".equals(level)) {
                Log.d(LOG_TAG, "level is " + level);
                OASISPlatform.trackEvent((Activity) context,
                        0, OasgamesWrapper.getInstance().getLevelList().get("lv6"), null, null);
            } else if ("9".equals(level)) {
                Log.d(LOG_TAG, "level is " + level);
                OASISPlatform.trackEvent((Activity) context,
                        0, OasgamesWrapper.getInstance().getLevelList().get("lv9"), null, null);
            } else if ("10".equals(level)) {
                Log.d(LOG_TAG, "level is " + level);
                OASISPlatform.trackEvent((Activity) context,
                        0, OasgamesWrapper.getInstance().getLevelList().get("lv10"), null, null);
            }

        } else if ("completed_registration".equals(eventId)) {
            // Registration always reuses the "lv1" token whatever level holds, so this log line
            // may print a null level.
            Log.d(LOG_TAG, "level is " + level);
            OASISPlatform.trackEvent((Activity) context,
                    0, OasgamesWrapper.getInstance().getLevelList().get("lv1"), null, null);
        }

    }

    @Override
    public void logTimedEventBegin(String eventId) {
    }

    @Override
    public void logTimedEventEnd(String eventId) {
    }

    @Override
    public String getSDKVersion() {
        // Each version and id query is answered by the shared OasgamesWrapper, the same source
        // IAPOnlineOasgames uses.
        return OasgamesWrapper.getInstance().getSDKVersion();
    }

    @Override
    public String getPluginVersion() {
        return OasgamesWrapper.getInstance().getPluginVersion();
    }

    @Override
    public String getPluginId() {
        return OasgamesWrapper.getInstance().getPluginId();
    }

}
