/*
 * Stand-in for the Facebook Android SDK (com.facebook.*), with only the members the login screen
 * calls. There is no Facebook app or server here: a login grants the asked permissions at once to
 * one local account, whose access token the API stand-in accepts for a Facebook sign-in.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.login.LoginManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only the "me" request: it answers with the fields asked for ("id", "name") of the account the
 * token belongs to, or an error without a token.
 */
public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken _token;
    private final GraphJSONObjectCallback _callback;
    private Bundle _parameters = new Bundle();

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        _token = token;
        _callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        _parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (_token == null) {
                _callback.onCompleted(null, new GraphResponse(null, new FacebookException("An active access token must be used")));
                return;
            }

            JSONObject object = new JSONObject();
            String fields = _parameters.getString("fields", "id,name");

            try {
                for (String field : fields.split(",")) {
                    if (field.equals("id")) {
                        object.put("id", _token.getUserId());
                    } else if (field.equals("name")) {
                        object.put("name", LoginManager.getInstance().getAccountName());
                    }
                }
            } catch (JSONException e) {
                throw new FacebookException(e.getMessage());
            }

            _callback.onCompleted(object, new GraphResponse(object, null));
        });
    }
}
