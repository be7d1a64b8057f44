/*
 * Converts ApiToken objects to and from JSON under the keys access_token, token_type, expires_in,
 * scope and refresh_token. The decoder is the one place the JSON is read. PARSER runs it on a raw
 * HTTP body string and API_PARSER on an already parsed object, so all three paths share the same
 * rules.
 */
package com.telmezo.data.parsers;

import com.telmezo.data.api.ApiResponseJsonParser;
import com.telmezo.data.api.ApiToken;
import com.telmezo.data.http.HttpResponseParser;
import com.telmezo.data.json.JsonDecoder;
import com.telmezo.data.json.JsonEncoder;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApiTokenJsonParser {
    
    public static final JsonEncoder ENCODER = new JsonEncoder() {
        // A null token encodes to null. org.json's put drops a key whose value is null, so null
        // fields are simply absent and decode back to null.
        public JSONObject encode(ApiToken apiToken) throws JSONException {
            if (apiToken == null) {
                return null;
            }
            
            JSONObject json = new JSONObject();
            json.put("access_token", apiToken.getAccessToken());
            json.put("token_type", apiToken.getTokenType());
            json.put("expires_in", apiToken.getExpiresIn());
            json.put("scope", apiToken.getScope());
            json.put("refresh_token", apiToken.getRefreshToken());
            
            return json;
        }

        // Bridges the untyped interface method to the typed one above; an argument that is not an
        // ApiToken fails with a ClassCastException.
        @Override
        public JSONObject encode(Object apiToken) throws JSONException {
            return encode((ApiToken) apiToken);
        }
    };
    
    public static final JsonDecoder DECODER = new JsonDecoder() {
        @Override
        public ApiToken decode(JSONObject json) throws JSONException {
            if (json == null) {
                return null;
            }
            
            // Only access_token is required and a missing one throws. Every other field becomes
            // null when it is absent or JSON null.
            try {
                return new ApiToken(json.getString("access_token"))
                    .setTokenType(json.isNull("token_type") ? null : json.getString("token_type"))
                    .setExpiresIn(json.isNull("expires_in") ? null : json.getLong("expires_in"))
                    .setScope(json.isNull("scope") ? null : json.getString("scope"))
                    .setRefreshToken(json.isNull("refresh_token") ? null : json.getString("refresh_token"));
            } catch (JSONException e) {
                throw new JSONException("Unable to parse API JSON token data: " + e.getMessage());
            }
        }
    };
    
    public static final HttpResponseParser PARSER = new HttpResponseParser() {
        @Override
        public ApiToken parse(Headers headers, String body) throws JSONException {
            // Headers are ignored. A body that is not a JSON object fails in the JSONObject
            // constructor and is rethrown with the same prefix.
            try {
                return (ApiToken) DECODER.decode(new JSONObject(body));
            } catch (JSONException e) {
                throw new JSONException("Unable to parse API JSON token data: " + e.getMessage());
            }
        }
    };
    
    public static final ApiResponseJsonParser API_PARSER = new ApiResponseJsonParser() {
        @Override
        public ApiToken parse(JSONObject object) throws JSONException {
            return (ApiToken) DECODER.decode(object);
        }
    };
}
