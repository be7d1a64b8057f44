/*
 * Shared parser that turns an API error body into an HttpError. It reads the messages array under
 * response.error and joins its entries into one message.
 */
package com.telmezo.data.parsers;

import com.telmezo.data.http.HttpError;
import com.telmezo.data.http.HttpErrorParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApiErrorJsonParser {
    
    public static final HttpErrorParser PARSER = new HttpErrorParser() {
        @Override
        public HttpError parse(int code, JSONObject body) throws JSONException {
            try {
                String message = null;
                
                // Read the error messages from the response
                JSONArray rawMessages = body.getJSONObject("response").getJSONObject("error").getJSONArray("messages");
                
                // A single message is used as it is, and several are joined with a comma and
                // space, e.g. ["a", "b"] gives "a, b". An empty array leaves the message null.
                if (rawMessages.length() == 1) {
                    message = rawMessages.getString(0);
                } else if (rawMessages.length() > 1) {
                    for (int i = 0; i < rawMessages.length(); i++) {
                        // Append a comma if there's a previous message
                        message = (message != null ? message + ", " : "") + rawMessages.getString(i);
                    }
                }
                
                return new HttpError(code, message);
            } catch (Exception e) {
                throw new JSONException("Unable to parse HTTP JSON error data: " + e.getMessage());
            }
        }
    };
}
