/*
 * Keeps the plug-ins' Activity callbacks in one static list and passes each lifecycle event from
 * GameActivity to all of them. It also offers runOnMainThread for work that must run on the main
 * looper. Adding a callback and copying the list both hold the class lock, and dispatch then runs
 * unlocked over the copy. The list lives as long as the process, so callbacks from a destroyed
 * activity stay registered; the tests clear it by reflection before each new game.
 */
package com.peltetra.framework;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * 在主线程运行代码；保存插件的 Activity 回调，游戏 Activity 的每个生命周期调用都经这里转给它们。
 */
public class PluginWrapper {
    private static final List<IActivityCallback> sCallbacks = new ArrayList<IActivityCallback>();

    public static void runOnMainThread(Runnable runnable) {
        // A new Handler is made on every call. The runnable is queued even when the caller is
        // already on the main thread, so it runs later and never inline.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public static synchronized void setActivityCallback(IActivityCallback callback) {
        // There is no duplicate check, so a callback added twice is called twice for each event,
        // in the order added.
        sCallbacks.add(callback);
    }

    private static synchronized List<IActivityCallback> callbacks() {
        // Dispatch iterates this copy, so a callback that registers another during an event does
        // not break the loop. The new callback only sees events from the next one onward.
        return new ArrayList<IActivityCallback>(sCallbacks);
    }

    public static void onCreate(Bundle savedInstanceState) {
        // Callbacks run on the caller's thread one after another, so a callback that throws stops
        // the ones after it.
        for (IActivityCallback callback : callbacks()) callback.onCreate(savedInstanceState);
    }

    public static void onStart() {
        for (IActivityCallback callback : callbacks()) callback.onStart();
    }

    public static void onRestart() {
        for (IActivityCallback callback : callbacks()) callback.onRestart();
    }

    public static void onResume() {
        for (IActivityCallback callback : callbacks()) callback.onResume();
    }

    public static void onPause() {
        for (IActivityCallback callback : callbacks()) callback.onPause();
    }

    public static void onStop() {
        for (IActivityCallback callback : callbacks()) callback.onStop();
    }

    public static void onDestroy() {
        for (IActivityCallback callback : callbacks()) callback.onDestroy();
    }

    public static void onNewIntent(Intent intent) {
        for (IActivityCallback callback : callbacks()) callback.onNewIntent(intent);
    }

    public static void onSaveInstanceState(Bundle outState) {
        for (IActivityCallback callback : callbacks()) callback.onSaveInstanceState(outState);
    }

    public static void onConfigurationChanged(Configuration newConfig) {
        for (IActivityCallback callback : callbacks()) callback.onConfigurationChanged(newConfig);
    }

    public static void onWindowFocusChanged(boolean hasFocus) {
        for (IActivityCallback callback : callbacks()) callback.onWindowFocusChanged(hasFocus);
    }

    public static void onBackPressed() {
        for (IActivityCallback callback : callbacks()) callback.onBackPressed();
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (IActivityCallback callback : callbacks()) callback.onActivityResult(requestCode, resultCode, data);
    }
}
