/*
 * Contract for analytics plug-ins: starting and stopping sessions, logging errors and events,
 * timing events, and reporting plug-in and SDK versions and the plug-in ID.
 */
package com.peltetra.framework;

import java.util.Hashtable;

/**
 * 统计插件接口。
 */
public interface InterfaceAnalytics {
    void startSession();

    void stopSession();

    void setSessionContinueMillis(int millis);

    void setCaptureUncaughtException(boolean isEnabled);

    void setDebugMode(boolean debug);

    void logError(String errorId, String message);

    void logEvent(String eventId);

    /**
     * paramMap carries event details; ShareAndAnalyticsTest sends a level entry with user_update
     * and completed_registration.
     */
    void logEvent(String eventId, Hashtable<String, String> paramMap);

    void logTimedEventBegin(String eventId);

    void logTimedEventEnd(String eventId);

    String getSDKVersion();

    String getPluginVersion();

    String getPluginId();
}
