/* Stand-in for the Facebook SDK (not the real SDK): a Graph answer. */
package com.facebook;

import org.json.JSONObject;

/**
 * There is no getError here, unlike the Facebook SDK's GraphResponse.
 */
public class GraphResponse {
    private final JSONObject json;

    GraphResponse(JSONObject json) {
        this.json = json;
    }

    public JSONObject getJSONObject() {
        return json;
    }

    @Override
    public String toString() {
        return "{GraphResponse: " + json + "}";
    }
}
