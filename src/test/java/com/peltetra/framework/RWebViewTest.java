/*
 * Drives RWebView through its WebViewClient, WebChromeClient and JavaScript bridge, calling the
 * shadowed clients directly without loading any page. The tests pass rcallback: URLs to the client
 * and then check the intents started, the results sent to the game, and whether the view still has
 * a parent.
 */
package com.peltetra.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import java.lang.reflect.Method;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class RWebViewTest extends PluginTestBase {

    private RWebView open() {
        // Built on the game activity. The tests judge a close by getParent becoming null, and they
        // expect a parent while the view is open.
        return new RWebView(game);
    }

    private static void link(RWebView view, String url) {
        WebViewClient client = shadowOf(view).getWebViewClient();
        // Calls shouldOverrideUrlLoading directly, the same path a tapped link takes, and ignores
        // its return value.
        client.shouldOverrideUrlLoading(view, url);
    }

    @Test
    public void gameRequestReportsItsRecipients() throws Exception {
        RWebView view = open();
        // The format is rcallback:facebookapprequest:ids:message. The ids 11,12 become the uid
        // list, and Come%20play is decoded to Come play.
        link(view, "rcallback:facebookapprequest:11,12:Come%20play");
        assertNull(view.getParent());
        Intent dialog = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals("Come play", dialog.getStringExtra("message"));
        // Sending RESULT_OK back for the request dialog produces SocialOasgames 24 with result 0
        // and both recipient IDs.
        shadowOf(game).receiveResult(dialog, Activity.RESULT_OK, null);
        assertEquals("SocialOasgames 24 {\"code\":0,\"data\":{\"result\":\"0\",\"uid\":[\"11\",\"12\"]}}",
                await("SocialOasgames 24"));
    }

    @Test
    public void linksAndCommands() throws Exception {
        RWebView view = open();
        // The encoded target is decoded and opened as an ACTION_VIEW intent.
        link(view, "rcallback:facebookhomepage:https%3A%2F%2Fm.facebook.com%2Fgame");
        Intent home = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, home.getAction());
        assertEquals("https://m.facebook.com/game", home.getDataString());
        link(view, "rcallback:facebookshare");
        await("ShareOasgames ");
        // A plain http URL stays in the view and loads there, so the view stays attached.
        link(view, "http://127.0.0.1/page");
        assertEquals("http://127.0.0.1/page", shadowOf(view).getLastLoadedUrl());
        assertNotNull(view.getParent());
        link(view, "rcallback:closewebview");
        assertNull(view.getParent());
    }

    @Test
    public void closeButtonAlertsAndRadapter() throws Exception {
        RWebView view = open();
        // The close button is the first child of the view's first child.
        ImageView close = (ImageView) ((ViewGroup) view.getChildAt(0)).getChildAt(0);
        assertNotNull(close.getDrawable());
        close.performClick();
        assertNull(view.getParent());

        view = open();
        // The alert message is shown in an AlertDialog. A JsResult built with null is enough
        // because the test only reads the dialog.
        shadowOf(view).getWebChromeClient().onJsAlert(view, "http://127.0.0.1/page", "Hello", new JsResult(null));
        assertEquals("Hello", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // radapter is the name under which the bridge object is exposed to page JavaScript.
        // onPurchaseSuccess needs @JavascriptInterface to be callable from a page, and calling it
        // closes the view.
        Object radapter = shadowOf(view).getJavascriptInterface("radapter");
        Method success = radapter.getClass().getMethod("onPurchaseSuccess");
        assertTrue(success.isAnnotationPresent(JavascriptInterface.class));
        success.setAccessible(true);
        success.invoke(radapter);
        assertNull(view.getParent());
    }
}
