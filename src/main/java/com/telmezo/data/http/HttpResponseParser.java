package com.telmezo.data.http;

import okhttp3.Headers;

import org.json.JSONException;

/**
 * Reads the body of a successful response into the value the request emits.
 */
public interface HttpResponseParser<T> {

    T parse(Headers headers, String body) throws JSONException;
}
