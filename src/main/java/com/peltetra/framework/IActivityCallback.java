/*
 * Each method mirrors the Activity callback of the same name. PluginWrapper calls every registered
 * implementation in the order it was added, and GameActivity decides whether that happens before
 * or after its own super call.
 */
package com.peltetra.framework;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * 游戏 Activity 的生命周期回调，经 PluginWrapper 转给插件。
 */
public interface IActivityCallback {
    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onNewIntent(Intent intent);

    void onSaveInstanceState(Bundle outState);

    void onConfigurationChanged(Configuration newConfig);

    void onWindowFocusChanged(boolean hasFocus);

    void onBackPressed();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
