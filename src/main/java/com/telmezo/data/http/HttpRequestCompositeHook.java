/*
 * Passes each callback on to a fixed array of hooks, so one HttpRequestHook slot can carry
 * several; a hook that throws stops the hooks after it.
 */
package com.telmezo.data.http;

import okhttp3.Request;

/**
 * Calls each of its hooks in the order given.
 */
public class HttpRequestCompositeHook implements HttpRequestHook {

    private final HttpRequestHook[] _hooks;

    public HttpRequestCompositeHook(HttpRequestHook... hooks) {
        // The varargs array is kept as passed, and its order is the call order.
        _hooks = hooks;
    }

    @Override
    public void onHttpError(HttpError error) {
        for (HttpRequestHook hook : _hooks) {
            hook.onHttpError(error);
        }
    }

    @Override
    public void onPreExecute(Request.Builder builder) {
        for (HttpRequestHook hook : _hooks) {
            hook.onPreExecute(builder);
        }
    }
}
