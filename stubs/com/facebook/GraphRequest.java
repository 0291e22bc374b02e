/*
 * Stand-in for the Facebook SDK (not the real SDK): the Graph "me" request, answered from the
 * token's user with the fields asked for (id, name, picture); a token with no user gets an error
 * answer (no object).
 */
package com.facebook;

import android.os.Bundle;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken token;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    /**
     * This answers from the token with no network call; the Facebook SDK sends the request to the
     * Graph API and waits.
     */
    public GraphResponse executeAndWait() {
        if (token.userId == null) {
            GraphResponse error = new GraphResponse(null);
            callback.onCompleted(null, error);
            return error;
        }
        List<String> fields = Arrays.asList(parameters.getString("fields", "id,name").split(","));
        JSONObject me = new JSONObject();
        try {
            if (fields.contains("id")) {
                me.put("id", token.userId);
            }
            if (fields.contains("name")) {
                me.put("name", token.userName);
            }
            if (fields.contains("picture")) {
                me.put("picture", new JSONObject().put("data", new JSONObject()
                        .put("url", "https://graph.facebook.com/" + token.userId + "/picture")));
            }
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
        GraphResponse response = new GraphResponse(me);
        callback.onCompleted(me, response);
        return response;
    }
}
