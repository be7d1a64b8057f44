package com.telmezo.data.http;

import okhttp3.Request;

/**
 * Called by HttpClient around each request: before it is sent, to add headers, and when it fails
 * with an HttpError.
 */
public interface HttpRequestHook {

    void onHttpError(HttpError error);

    void onPreExecute(Request.Builder builder);
}
