package com.telmezo.lib.async;

/**
 * The running work behind an AsyncFuture, stopped when the future is aborted.
 */
public interface AsyncOperation {
	public void abort();
}
