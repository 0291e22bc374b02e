/*
 * Stand-in for the Facebook SDK (not the real SDK): the game request dialog. It is started for a
 * result on the Activity; OK sends the request to the recipients it was shown with.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.model.GameRequestContent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GameRequestDialog {
    public static final int REQUEST_CODE = 64213;
    public static final String ACTION_GAME_REQUEST = "com.facebook.GAME_REQUEST";
    private final Activity activity;
    private GameRequestContent content;

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
        callbackManager.register(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else if (resultCode != Activity.RESULT_OK || content == null) {
                    callback.onError(new FacebookException("game request failed: " + resultCode));
                } else {
                    String to = content.getTo() == null ? "" : content.getTo();
                    // Recipients here are split from the comma-separated "to" field of the content
                    // this dialog last showed, so they echo the request as sent; the Facebook
                    // SDK's Result instead lists the recipients that the dialog's own result
                    // reports.
                    callback.onSuccess(new Result(to.isEmpty() ? new ArrayList<String>() : Arrays.asList(to.split(","))));
                }
            }
        });
    }

    public void show(GameRequestContent content) {
        this.content = content;
        activity.startActivityForResult(new Intent(ACTION_GAME_REQUEST)
                .putExtra("message", content.getMessage()).putExtra("to", content.getTo()), REQUEST_CODE);
    }

    public static class Result {
        private final List<String> recipients;

        Result(List<String> recipients) {
            this.recipients = recipients;
        }

        public List<String> getRequestRecipients() {
            return recipients;
        }
    }
}
