package com.telmezo.lib.async;

/**
 * AsyncCallback that ignores every event; subclasses override the ones they need.
 */
public abstract class AsyncCallbackBase<R, E> implements AsyncCallback<R, E> {
	public void onSuccess(R result) {}
	public void onFailure(E error) {}
	public void onAbort() {}
	public void onDone() {}
}
