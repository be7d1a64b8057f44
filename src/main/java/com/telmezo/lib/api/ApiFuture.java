/*
 * Async result of an API call that fails with ApiError; its methods return ApiFuture so awaiting
 * and notifying can be chained.
 */
package com.telmezo.lib.api;

import com.telmezo.lib.async.AsyncCallback;
import com.telmezo.lib.async.AsyncFuture;
import com.telmezo.lib.async.AsyncFutureGroup;

public interface ApiFuture<R> extends AsyncFuture<R, ApiError> {
	public ApiFuture<R> await() throws InterruptedException;
	public ApiFuture<R> notify(AsyncFutureGroup group);
	public ApiFuture<R> notify(AsyncCallback<R, ApiError> callback);
}
