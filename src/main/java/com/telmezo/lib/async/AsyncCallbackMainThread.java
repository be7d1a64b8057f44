/*
 * Wraps another AsyncCallback so that each of its four callbacks reaches it on the Android main
 * thread. A call made on the main thread is passed straight through and runs synchronously. A call
 * made on any other thread is posted to a shared main-looper Handler and runs later, in post
 * order, without blocking the caller.
 */
package com.telmezo.lib.async;

import android.os.Handler;
import android.os.Looper;

public class AsyncCallbackMainThread<R, E> implements AsyncCallback<R, E> {
	
	/**
	 * One Handler shared by all instances and bound to the main looper at class load, so any
	 * thread can post to it.
	 */
	private final static Handler _handler = new Handler(Looper.getMainLooper());
	
	private final AsyncCallback<R, E> _callback;
	
	/**
	 * Constructor.
	 */
	public AsyncCallbackMainThread(AsyncCallback<R, E> callback) {
		_callback = callback;
	}

	/* (non-Javadoc)
	 * @see com.telmezo.lib.async.AsyncCallback#onSuccess(java.lang.Object)
	 */
	public void onSuccess(final R result) {
		// Calling directly here keeps main-thread callers synchronous: the wrapped callback has
		// finished before this method returns.
		if (_isMainThread()) {
			_callback.onSuccess(result);
		}
		else {
			_handler.post(new Runnable() {
				public void run() {
					_callback.onSuccess(result);	
				}
			});
		}
	}

	/* (non-Javadoc)
	 * @see com.telmezo.lib.async.AsyncCallback#onFailure(java.lang.Object)
	 */
	public void onFailure(final E error) {
		if (_isMainThread()) {
			_callback.onFailure(error);
		}
		else {
			_handler.post(new Runnable() {
				public void run() {
					_callback.onFailure(error);	
				}
			});
			
		}		
	}

	/* (non-Javadoc)
	 * @see com.telmezo.lib.async.AsyncCallback#onAbort()
	 */
	public void onAbort() {
		if (_isMainThread()) {
			_callback.onAbort();
		}
		else {
			_handler.post(new Runnable() {
				public void run() {
					_callback.onAbort();	
				}
			});
		}		
	}

	/* (non-Javadoc)
	 * @see com.telmezo.lib.async.AsyncCallback#onDone()
	 */
	public void onDone() {
		if (_isMainThread()) {
			_callback.onDone();
		}
		else {
			_handler.post(new Runnable() {
				public void run() {
					_callback.onDone();
				}
			});
		}
	}
	
	/**
	 * A worker thread with no looper gets null from myLooper(), so it counts as not main.
	 */
	private boolean _isMainThread() {
		return Looper.myLooper() == Looper.getMainLooper();
	}

}
