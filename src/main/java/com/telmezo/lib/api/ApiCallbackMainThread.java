/*
 * Wraps a callback with AsyncCallbackMainThread, fixing the error type to ApiError, so it can be
 * passed anywhere an ApiCallback is expected.
 */
package com.telmezo.lib.api;

import com.telmezo.lib.async.AsyncCallback;
import com.telmezo.lib.async.AsyncCallbackMainThread;

public class ApiCallbackMainThread<R> extends AsyncCallbackMainThread<R, ApiError> implements ApiCallback<R> {
	public ApiCallbackMainThread(AsyncCallback<R, ApiError> callback) {
		super(callback);
	}
}
