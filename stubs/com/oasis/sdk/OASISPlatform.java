/*
 * Stand-in for the OASIS games SDK (not the real SDK): sign-in, billing, tracking, menu and
 * Facebook share and friends, with only the calls the plug-ins make. Its screens are not drawn:
 * each answer reaches the kept OASISPlatformInterface later on the main thread, and the track,
 * menu and role calls are logged under the tag "OASISPlatform".
 */
package com.oasis.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.facebook.AccessToken;
import com.oasis.sdk.base.entity.FBPageInfo;
import com.oasis.sdk.base.entity.FriendInfo;
import com.oasis.sdk.base.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class OASISPlatform {
    private static final String TAG = "OASISPlatform";
    /** paymentCallback's status for a payment that was not made. */
    public static final int PAY_FAILED = 1;
    private static OASISPlatformInterface sImpl;
    private static UserInfo sUser;
    private static int sNextPayStatus = PAY_FAILED;
    private static List<FriendInfo> sFriends = new ArrayList<FriendInfo>();

    public static void init(Context context) {
        Log.d(TAG, "init");
    }

    public static void setOASISPlatformInterfaceImpl(OASISPlatformInterface impl) {
        sImpl = impl;
    }

    public static UserInfo getUserInfo() {
        return sUser;
    }

    /** Signs in a new user: through Facebook when a Facebook token is current, else as a guest. */
    public static void login(Activity activity, int type) {
        signIn("1");
    }

    public static void switchUser(Activity activity) {
        signIn("2");
    }

    private static void signIn(String operation) {
        final UserInfo user = new UserInfo(AccessToken.getCurrentAccessToken() != null ? "facebook" : "guest",
                String.valueOf(Math.abs(UUID.randomUUID().getLeastSignificantBits() % 1000000000L)),
                UUID.randomUUID().toString(), operation);
        sUser = user;
        answer(new Runnable() {
            public void run() {
                sImpl.reloadGame(user);
            }
        });
    }

    public static void cleanGameInfo(Context context) {
        Log.d(TAG, "cleanGameInfo");
    }

    public static void setUserInfo(String serverId, String serverName, String serverType, String roleName,
            String roleId) {
        Log.d(TAG, "setUserInfo " + serverId + " " + serverName + " " + serverType + " " + roleName + " " + roleId);
    }

    public static void showMenu(Activity activity, int location, boolean visible) {
        Log.d(TAG, "showMenu " + location + " " + visible);
    }

    /** The billing page's answer for the next payment; a test sets it, else payments are not made. */
    public static void setNextPaymentStatus(int paymentStatus) {
        sNextPayStatus = paymentStatus;
    }

    public static void toGoogleBillPayPage(Activity activity, int requestCode, final String productId,
            double revenue, final String orderId) {
        Log.d(TAG, "toGoogleBillPayPage " + productId + " " + revenue + " " + orderId);
        final int status = sNextPayStatus;
        sNextPayStatus = PAY_FAILED;
        answer(new Runnable() {
            public void run() {
                sImpl.paymentCallback(orderId, status, status == -1 ? "" : "payment not made");
            }
        });
    }

    /** Shares the link; a share without a link fails. */
    public static void shareByFacebook(Activity activity, String link, String picture, String name,
            String caption, String description) {
        final boolean shared = link != null && !link.isEmpty();
        answer(new Runnable() {
            public void run() {
                sImpl.fbRequestCallback(0, shared ? -1 : 1, shared ? null : "no link to share");
            }
        });
    }

    /** The friends that the signed-in user has in this run. */
    public static void setFriends(List<FriendInfo> friends) {
        sFriends = new ArrayList<FriendInfo>(friends);
    }

    public static void getFriends(Activity activity, int limit, boolean withPicture) {
        answerFriends(1, limit);
    }

    public static void getInvitableFriends(Activity activity, int limit, boolean withPicture) {
        answerFriends(2, limit);
    }

    private static void answerFriends(final int action, int limit) {
        final FBPageInfo page = new FBPageInfo();
        page.data.addAll(sFriends.subList(0, Math.min(limit, sFriends.size())));
        final boolean signedIn = sUser != null;
        answer(new Runnable() {
            public void run() {
                sImpl.fbFriendsListCallback(action, signedIn ? -1 : 1, signedIn ? page : null);
            }
        });
    }

    public static void trackOnCreate(Activity activity) {
        Log.d(TAG, "trackOnCreate");
    }

    public static void trackOnStart(Activity activity) {
        Log.d(TAG, "trackOnStart");
    }

    public static void trackOnResume(Activity activity) {
        Log.d(TAG, "trackOnResume");
    }

    public static void trackOnPause(Activity activity) {
        Log.d(TAG, "trackOnPause");
    }

    public static void trackOnStop(Activity activity) {
        Log.d(TAG, "trackOnStop");
    }

    public static void trackOnDestroy(Activity activity) {
        Log.d(TAG, "trackOnDestroy");
    }

    public static void destroy(Context context) {
        Log.d(TAG, "destroy");
    }

    public static void trackEvent(Activity activity, int type, String eventName, Map<String, String> params,
            Map<String, String> values) {
        Log.d(TAG, "trackEvent " + type + " " + eventName);
    }

    private static void answer(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
