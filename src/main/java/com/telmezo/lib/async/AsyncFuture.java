package com.telmezo.lib.async;

import com.telmezo.lib.progress.ProgressProvider;

/**
 * The pending result of an asynchronous task, with a result of type R or an error of type E.
 */
public interface AsyncFuture<R, E> extends ProgressProvider {

	/**
	 * Blocks until the future has ended.
	 */
	public AsyncFuture<R, E> await() throws InterruptedException;

	/**
	 * Joins the group, so that aborting the group aborts this future.
	 */
	public AsyncFuture<R, E> notify(AsyncFutureGroup group);

	/**
	 * Adds a callback; one added after the end is called at once.
	 */
	public AsyncFuture<R, E> notify(AsyncCallback<R, E> callback);

	public void abort();
}
