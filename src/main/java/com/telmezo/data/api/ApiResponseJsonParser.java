/*
 * Base for API parsers: parses the raw body, takes the object under "response" and hands it to the
 * subclass; headers are ignored, and org.json throws JSONException if "response" is missing or not
 * an object.
 */
package com.telmezo.data.api;

import com.telmezo.data.http.HttpResponseParser;

import okhttp3.Headers;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApiResponseJsonParser<T> implements HttpResponseParser<T> {

    public T parse(String body) throws JSONException {

        return this.parse((new JSONObject(body)).getJSONObject("response"));
    }

    @Override
    public T parse(Headers headers, String body) throws JSONException {

        return this.parse(body);
    }

    public abstract T parse(JSONObject body) throws JSONException;
}
