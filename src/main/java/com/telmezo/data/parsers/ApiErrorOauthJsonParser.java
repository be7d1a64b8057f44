/*
 * Shared parser that turns an OAuth error body into an HttpError built from its error_description
 * field.
 */
package com.telmezo.data.parsers;

import com.telmezo.data.http.HttpError;
import com.telmezo.data.http.HttpErrorParser;
import com.telmezo.data.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApiErrorOauthJsonParser {

    public static final HttpErrorParser PARSER = new HttpErrorParser() {
        @Override
        public HttpError parse(int code, JSONObject body) throws JSONException {
            try {
                String message = body.isNull("error_description") ? null : body.getString("error_description");
                
                // Fallback to a default error
                if (StringUtil.isEmpty(message)) {
                    // Used when the description is absent, JSON null, or rejected by
                    // StringUtil.isEmpty, so the HttpError always carries some text.
                    message = "An error occurred, try again later";
                }
                
                return new HttpError(code, message);
            } catch (Exception e) {
                throw new JSONException("Unable to parse API OAUTH JSON error data: " + e.getMessage());
            }
        }
    };
}
