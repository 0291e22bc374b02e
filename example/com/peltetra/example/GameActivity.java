/*
 * Example game activity that builds the five plug-ins with itself as their context, sends every
 * lifecycle and activity-result call through PluginWrapper to the callbacks the plug-ins
 * registered, and records each plug-in result. Results arrive through the four wrapper listeners
 * set at the start of onCreate. Each one is printed and appended to results, which the tests poll.
 * The plug-in fields are public so the tests can call the plug-ins directly.
 */
package com.peltetra.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.peltetra.framework.AnalyticsOasgames;
import com.peltetra.framework.IAPOnlineOasgames;
import com.peltetra.framework.IAPWrapper;
import com.peltetra.framework.PluginWrapper;
import com.peltetra.framework.ResultListener;
import com.peltetra.framework.ShareOasgames;
import com.peltetra.framework.ShareWrapper;
import com.peltetra.framework.SocialOasgames;
import com.peltetra.framework.SocialWrapper;
import com.peltetra.framework.UserOasgames;
import com.peltetra.framework.UserWrapper;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's side: creates the five plug-ins with itself, forwards its lifecycle and activity
 * results to PluginWrapper, and prints each result as "plug-in code message".
 */
public class GameActivity extends Activity implements ResultListener {
    public UserOasgames user;
    public IAPOnlineOasgames iap;
    public ShareOasgames share;
    public SocialOasgames social;
    public AnalyticsOasgames analytics;
    /**
     * Guarded by its own monitor: onResult appends under it, and PluginTestBase.await scans under
     * the same lock.
     */
    public final List<String> results = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The listeners are set before any plug-in exists, so a result sent while a plug-in is
        // being built is not lost. Each wrapper keeps only one listener, so a newer activity
        // replaces an earlier one.
        UserWrapper.setResultListener(this);
        IAPWrapper.setResultListener(this);
        ShareWrapper.setResultListener(this);
        SocialWrapper.setResultListener(this);
        user = new UserOasgames(this);
        iap = new IAPOnlineOasgames(this);
        share = new ShareOasgames(this);
        social = new SocialOasgames(this);
        analytics = new AnalyticsOasgames(this);
        // This only reaches callbacks that are already registered, so it must come after the
        // plug-ins are built.
        PluginWrapper.onCreate(savedInstanceState);
    }

    @Override
    public void onResult(Object plugin, int code, String msg) {
        // Simple class name, code and message are joined by single spaces. For example, code 0
        // with an empty message gives "IAPOnlineOasgames 0 " with a trailing space, and a null msg
        // prints as null.
        String line = plugin.getClass().getSimpleName() + " " + code + " " + msg;
        System.out.println(line);
        synchronized (results) {
            results.add(line);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        PluginWrapper.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        PluginWrapper.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PluginWrapper.onResume();
    }

    @Override
    protected void onPause() {
        // Teardown events reach the plug-ins before super, while setup events reach them after
        // super. So the plug-ins start after the activity and stop before it.
        PluginWrapper.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        PluginWrapper.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        PluginWrapper.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PluginWrapper.onNewIntent(intent);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        PluginWrapper.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        PluginWrapper.onConfigurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        PluginWrapper.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed can finish the activity, so the plug-ins hear of the press first.
        PluginWrapper.onBackPressed();
        super.onBackPressed();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PluginWrapper.onActivityResult(requestCode, resultCode, data);
    }
}
