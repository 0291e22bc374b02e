/*
 * Drives the oasgames user plug-in through game.user and checks its result lines and its state
 * after login. It also checks the calls the plug-in makes on OASISPlatform, which sdkLog reads
 * back from that stub's log. Login goes through OASISPlatform's random guest or Facebook user and
 * then the login server. sdk() reaches the callback interface the plug-in registered, so a test
 * can hand it a chosen user directly. Tests that check the log call idle() first.
 */
package com.peltetra.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.facebook.AccessToken;
import com.oasis.sdk.OASISPlatform;
import com.oasis.sdk.OASISPlatformInterface;
import com.oasis.sdk.base.entity.UserInfo;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

public class UserOasgamesTest extends PluginTestBase {

    @Test
    public void everyPluginReportsItsInit() throws Exception {
        // Each plug-in reports its init under its own code, with an empty message.
        assertEquals("UserOasgames 0 ", await("UserOasgames 0"));
        assertEquals("IAPOnlineOasgames 5 ", await("IAPOnlineOasgames 5"));
        assertTrue(sdkLog().contains("init"));
    }

    @Test
    public void loginReportsTheVerifiedUserOnce() throws Exception {
        JSONObject user = new JSONObject(login().substring("UserOasgames 2 ".length()));
        assertEquals(OASISPlatform.getUserInfo().uid, user.getString("pid"));
        assertTrue(game.user.isLogined());
        assertEquals(user.getString("pid"), game.user.getUserID());
        assertEquals("oasgames_", game.user.getUserIDPrefix());
        assertEquals("oasgames_" + user.getString("pid"), game.user.getUserIDWithPrefix());
        // No Facebook token is current, so OASISPlatform signs in a guest, which is reported as
        // user type 1.
        assertEquals("1", game.user.getLoginUserType());
        assertEquals("", game.user.getFacebookUserID());
        idle();
        assertEquals(1, game.results.stream().filter(r -> r.startsWith("UserOasgames 2")).count());
    }

    @Test
    public void facebookSignInIsUserType2() throws Exception {
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "42", "Ann"));
        login();
        assertEquals("2", game.user.getLoginUserType());
    }

    @Test
    public void refusedTokenReports5() throws Exception {
        // This calls the plug-in's reloadGame directly with an empty token; the login server
        // refuses an empty token, and the plug-in reports that as code 5.
        sdk().reloadGame(new UserInfo("guest", "7", "", "1"));
        assertEquals("UserOasgames 5 getAccessToken error", await("UserOasgames 5"));
        assertFalse(game.user.isLogined());
    }

    @Test
    public void roleShowsTheMenuOnceAtItsPlace() throws Exception {
        game.user.setGameUserInfo(role());
        game.user.setGameUserInfo(role());
        game.user.hideToolBar();
        idle();
        List<String> log = sdkLog();
        assertTrue(log.contains("setUserInfo s1 Server 1 all Ann r1"));
        // Setting the same role twice shows the menu at place 5 only once; hideToolBar hides it at
        // place 1.
        assertEquals(1, Collections.frequency(log, "showMenu 5 true"));
        assertTrue(log.contains("showMenu 1 false"));
    }

    @Test
    public void accountSwitchSignsInAnotherUser() throws Exception {
        String first = login();
        AccessToken.setCurrentAccessToken(new AccessToken("fb-token", "42", "Ann"));
        game.user.accountSwitch();
        idle();
        // accountSwitch clears the Facebook token, so the next login is a guest with a new random
        // uid.
        assertNull(AccessToken.getCurrentAccessToken());
        game.results.clear();
        assertNotEquals(first, login());

        // switchUser signs in with operation 2, and code 15 is expected no sooner than one second
        // later.
        long start = System.currentTimeMillis();
        OASISPlatform.switchUser(game);
        await("UserOasgames 15");
        assertTrue(System.currentTimeMillis() - start >= 1000);
    }

    @Test
    public void supportedFunctionsAndVersions() {
        assertTrue(game.user.isSupportFunction("accountSwitch"));
        assertFalse(game.user.isSupportFunction("logout"));
        for (String id : new String[] {game.user.getPluginId(), game.iap.getPluginId(), game.share.getPluginId(),
                game.social.getPluginId(), game.analytics.getPluginId()}) {
            assertEquals("100010", id);
        }
        assertEquals("2.0.01.0.0", game.share.getPluginVersion());
        assertEquals("1.0.0", game.social.getSDKVersion());
    }

    static OASISPlatformInterface sdk() throws Exception {
        Field impl = OASISPlatform.class.getDeclaredField("sImpl");
        impl.setAccessible(true);
        // sImpl is private and static, so it is read by reflection with a null receiver.
        return (OASISPlatformInterface) impl.get(null);
    }
}
