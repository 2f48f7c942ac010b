package com.facebook;

import org.json.JSONObject;

/**
 * Stand-in for the Facebook SDK: a Graph API answer.
 */
public class GraphResponse {
    private final JSONObject object;

    GraphResponse(JSONObject object) {
        this.object = object;
    }

    public JSONObject getJSONObject() {
        return object;
    }
}
