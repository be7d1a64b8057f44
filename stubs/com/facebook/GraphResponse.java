/*
 * Stand-in for the Facebook Android SDK (com.facebook.*), with only the members the login screen
 * calls. There is no Facebook app or server here: a login grants the asked permissions at once to
 * one local account, whose access token the API stand-in accepts for a Facebook sign-in.
 */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject _object;
    private final FacebookException _error;

    GraphResponse(JSONObject object, FacebookException error) {
        _object = object;
        _error = error;
    }

    public JSONObject getJSONObject() {
        return _object;
    }

    public FacebookException getError() {
        return _error;
    }

    @Override
    public String toString() {
        return "GraphResponse{" + (_error != null ? _error.getMessage() : _object) + "}";
    }
}
