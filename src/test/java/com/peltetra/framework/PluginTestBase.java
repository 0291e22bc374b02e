/*
 * Base for the Robolectric tests. LoginOrderServer starts once per class, and before each test the
 * static state is reset and a new GameActivity is set up by Robolectric. Tests act on the game's
 * public plug-ins and read outcomes from game.results through await, which pumps the main looper
 * while polling. They can also read the OASISPlatform log tag through sdkLog.
 */
package com.peltetra.framework;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.facebook.AccessToken;
import com.oasis.sdk.OASISPlatform;
import com.oasis.sdk.base.entity.FriendInfo;
import com.peltetra.example.GameActivity;
import com.peltetra.server.LoginOrderServer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts the stand-in server and a fresh example game for each test; waits for its results. */
@RunWith(RobolectricTestRunner.class)
public abstract class PluginTestBase {
    protected ActivityController<GameActivity> controller;
    protected GameActivity game;

    @BeforeClass
    public static void startServer() throws Exception {
        LoginOrderServer.start();
    }

    @Before
    public void startGame() throws Exception {
        // Static state outlives each activity, so the OasgamesWrapper instance, the PluginWrapper
        // callback list, the platform user, its friend list and the Facebook access token are all
        // cleared. Otherwise callbacks from earlier games would still get lifecycle events.
        setStatic(OasgamesWrapper.class, "mInstance", null);
        Field callbacks = PluginWrapper.class.getDeclaredField("sCallbacks");
        callbacks.setAccessible(true);
        ((List<?>) callbacks.get(null)).clear();
        setStatic(OASISPlatform.class, "sUser", null);
        OASISPlatform.setFriends(new ArrayList<FriendInfo>());
        AccessToken.setCurrentAccessToken(null);
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        game = controller.get();
        // Runs main-thread work queued during setup, such as runOnMainThread posts, before the
        // test body starts.
        idle();
    }

    protected static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    protected static void idle() {
        // Under Robolectric the main looper does not run by itself. idle runs every task already
        // due on it, which is how Wrapper.post replies reach their listeners.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits up to five seconds for a result that starts with prefix. */
    protected String await(String prefix) throws InterruptedException {
        // Polls every 10 ms. Each pass pumps the main looper and then scans results under the lock
        // GameActivity.onResult uses, returning the first line with the prefix, which may be one
        // left from an earlier step.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            idle();
            synchronized (game.results) {
                for (String line : game.results) {
                    if (line.startsWith(prefix)) {
                        return line;
                    }
                }
            }
        }
        // fail throws AssertionError, so the return below it is never reached.
        fail("no result \"" + prefix + "\" in " + game.results);
        return null;
    }

    /** What the stand-in SDK logged: its track, menu and billing calls. */
    protected static List<String> sdkLog() {
        List<String> log = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OASISPlatform")) {
            log.add(item.msg);
        }
        return log;
    }

    protected String login() throws InterruptedException {
        game.user.login();
        // Code 2 followed by a space marks the login result; the space keeps it from matching
        // codes such as 20.
        return await("UserOasgames 2 ");
    }

    protected static GameUserInfo role() {
        GameUserInfo role = new GameUserInfo();
        role.zoneID = "s1";
        role.zoneName = "Server 1";
        role.gameUserID = "r1";
        role.gameUserName = "Ann";
        return role;
    }

    /**
     * The keys here are capitalized, unlike the lower-case keys from
     * IAPWrapper.formatPayRequestData. EXT is a JSON string holding the platform product ID that
     * billing uses.
     */
    protected static Hashtable<String, String> product() {
        Hashtable<String, String> info = new Hashtable<String, String>();
        info.put("Product_Id", "gem_10");
        info.put("Product_Name", "10 gems");
        info.put("Product_Price", "4.99");
        info.put("Product_Count", "2");
        info.put("Role_Id", "r1");
        info.put("Role_Name", "Ann");
        info.put("Server_Id", "s1");
        info.put("EXT", "{\"Platform_Product_Id\":\"oas.gem10\",\"Product_Name_SBPayment\":\"Gems\"}");
        return info;
    }
}
