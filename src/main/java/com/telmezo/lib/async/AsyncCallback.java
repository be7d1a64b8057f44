package com.telmezo.lib.async;

/**
 * Told how an AsyncFuture ends: one of onSuccess, onFailure or onAbort, then onDone.
 */
public interface AsyncCallback<R, E> {
	public void onSuccess(R result);
	public void onFailure(E error);
	public void onAbort();
	public void onDone();
}
