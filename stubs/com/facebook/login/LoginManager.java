/*
 * Stand-in for the Facebook SDK (not the real SDK): Facebook login. The login screen is started
 * for a result on the Activity; its answer comes back through CallbackManager.onActivityResult:
 * OK signs in the user that the result names ("user_id", "name"; a new one when it names none).
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

public class LoginManager {
    public static final int REQUEST_CODE = 64206;
    public static final String ACTION_LOGIN = "com.facebook.LOGIN";
    private static final LoginManager sInstance = new LoginManager();

    public static LoginManager getInstance() {
        return sInstance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.register(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else if (resultCode != Activity.RESULT_OK) {
                    callback.onError(new FacebookException("login failed: " + resultCode));
                } else {
                    // The user comes from the result's extras here; the Facebook SDK reads the
                    // outcome that its login screen returns.
                    String userId = data == null ? null : data.getStringExtra("user_id");
                    if (userId == null) {
                        userId = String.valueOf(Math.abs(UUID.randomUUID().getMostSignificantBits() % 1000000000000L));
                    }
                    String name = data == null ? null : data.getStringExtra("name");
                    AccessToken token = new AccessToken(UUID.randomUUID().toString(), userId,
                            name == null ? "Facebook user " + userId : name);
                    AccessToken.setCurrentAccessToken(token);
                    callback.onSuccess(new LoginResult(token));
                }
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        // This starts a bare Intent with this action; the Facebook SDK opens its own login
        // activity instead.
        activity.startActivityForResult(new Intent(ACTION_LOGIN)
                .putStringArrayListExtra("permissions", new ArrayList<String>(permissions)), REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
