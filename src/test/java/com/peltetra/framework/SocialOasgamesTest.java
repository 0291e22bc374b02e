/*
 * Drives the oasgames social plug-in through game.social and checks the result lines it reports,
 * each a code after the plug-in name and sometimes followed by JSON. Facebook login, Graph profile
 * answers and the friend lists come from the Facebook and OASIS stubs, whose static state (current
 * token, OASIS user, friends) the tests set before calling. Robolectric records the activities the
 * plug-in starts and feeds their results back. The invite tests read the view left on top of the
 * game's window.
 */
package com.peltetra.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;
import com.oasis.sdk.OASISPlatform;
import com.oasis.sdk.base.entity.FriendInfo;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class SocialOasgamesTest extends PluginTestBase {

    @Test
    public void myInfoLogsInToFacebookThenAsksTheGraph() throws Exception {
        game.social.fbGetMyInfo("");
        // Nothing sets a token in this test, and fbGetMyInfo is expected to start the Facebook
        // login screen for a result first.
        Intent login = shadowOf(game).getNextStartedActivityForResult().intent;
        assertEquals(LoginManager.ACTION_LOGIN, login.getAction());
        // Answering that request with RESULT_OK makes LoginManager's handler set a current token
        // for user 42 named Ann.
        shadowOf(game).receiveResult(login, Activity.RESULT_OK, new Intent().putExtra("user_id", "42").putExtra("name", "Ann"));
        // await returns the whole line, so the prefix is cut off before the rest is parsed.
        JSONObject me = new JSONObject(await("SocialOasgames 29 ").substring("SocialOasgames 29 ".length()));
        assertEquals("Ann", me.getString("name"));
        assertEquals("42", me.getString("id"));
        // A plain http URL built from id 42 is expected, not the https URL that GraphRequest nests
        // under picture.data.url.
        assertEquals("http://graph.facebook.com/42/picture", me.getString("picture"));
    }

    @Test
    public void myInfoReportsAFailedGraphRequest() throws Exception {
        // A token without a user id makes GraphRequest call back with no object.
        AccessToken.setCurrentAccessToken(new AccessToken("expired", null, null));
        game.social.fbGetMyInfo("");
        assertEquals("SocialOasgames 1 get my info fail", await("SocialOasgames 1"));
    }

    @Test
    public void friendListsComeFromTheSdk() throws Exception {
        // No OASIS user is signed in yet, so answerFriends gives result code 1 and no page.
        game.social.getFriends(null);
        assertEquals("SocialOasgames 1 get friends fail", await("SocialOasgames 1"));
        login();
        OASISPlatform.setFriends(Arrays.asList(new FriendInfo("1", "Ann", "http://127.0.0.1/1.png"),
                new FriendInfo("2", "Bo", "http://127.0.0.1/2.png")));
        game.results.clear();
        game.social.getFriends(null);
        JSONArray friends = new JSONArray(await("SocialOasgames 26 ").substring("SocialOasgames 26 ".length()));
        assertEquals(2, friends.length());
        assertEquals("Bo", friends.getJSONObject(1).getString("name"));
        assertEquals("http://127.0.0.1/2.png", friends.getJSONObject(1).getString("picture"));
        // Both lists report as code 26, so the old lines must go or await could return the first
        // list again.
        game.results.clear();
        game.social.getInvitableFriends(null);
        // org.json escapes each slash as \/ in its output.
        assertEquals("SocialOasgames 26 [{\"id\":\"1\",\"name\":\"Ann\",\"picture\":\"http:\\/\\/127.0.0.1\\/1.png\"}]",
                await("SocialOasgames 26"));
    }

    @Test
    public void inviteFriendOpensTheWebViewUntilBack() throws Exception {
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "42", "Ann"));
        game.social.fbGetMyInfo("");
        await("SocialOasgames 29");
        RWebView view = (RWebView) invite("{\"url\":\"http://127.0.0.1/invite\",\"param\":{\"gift\":\"1\"}}");
        // WebView keeps key events from its OnKeyListener here: the test hands the back key to it
        Field info = View.class.getDeclaredField("mListenerInfo");
        info.setAccessible(true);
        Field onKey = info.getType().getDeclaredField("mOnKeyListener");
        onKey.setAccessible(true);
        ((View.OnKeyListener) onKey.get(info.get(view))).onKey(view, KeyEvent.KEYCODE_BACK,
                new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertNull(view.getParent());
    }

    @Test
    public void inviteFriendBeforeAnyProfileFetchOpensTheWebView() throws Exception {
        assertTrue(invite("{\"url\":\"http://127.0.0.1/invite\"}") instanceof RWebView);
    }

    /** Invites with the given data; returns the view on top of the game's window. */
    private View invite(String data) {
        Map<String, String> invite = new HashMap<String, String>();
        invite.put("data", data);
        game.social.inviteFriend(invite);
        idle();
        ViewGroup decor = (ViewGroup) game.getWindow().getDecorView();
        return decor.getChildAt(decor.getChildCount() - 1);
    }
}
