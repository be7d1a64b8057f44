package com.telmezo.data.http;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the JSON body of a failed response into an HttpError.
 */
public interface HttpErrorParser {

    HttpError parse(int code, JSONObject body) throws JSONException;
}
