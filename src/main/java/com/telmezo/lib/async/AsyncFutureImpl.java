/*
 * A future moves once from PENDING to SUCCESS, FAILURE or ABORTED. handleSuccess and handleFailure
 * store their value only while it is pending. _complete then switches the state, wakes the threads
 * in await and runs the callbacks queued so far, while a callback added after the end runs at once
 * on the adding thread. abort stops the operation, if there is one, before recording the abort,
 * and getProgress reports 1 once the future has ended.
 */
package com.telmezo.lib.async;

import com.telmezo.lib.progress.ProgressProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * AsyncFuture completed by its task through handleSuccess, handleFailure or handleAbort. Only the
 * first of those counts; the callbacks run on the thread that completes the future.
 */
public class AsyncFutureImpl<R, E> implements AsyncFuture<R, E> {

	private enum State { PENDING, SUCCESS, FAILURE, ABORTED }

	private final AsyncOperation _operation;
	private final ProgressProvider _progressProvider;
	private final List<AsyncCallback<R, E>> _callbacks = new ArrayList<AsyncCallback<R, E>>();

	/**
	 * Guarded by this; it changes at most once, in _complete.
	 */
	private State _state = State.PENDING;
	private R _result;
	private E _error;

	public AsyncFutureImpl(AsyncOperation operation, ProgressProvider progressProvider) {
		_operation = operation;
		_progressProvider = progressProvider;
	}

	public static <R, E> AsyncFutureImpl<R, E> instanceSuccessFuture(R result) {
		AsyncFutureImpl<R, E> future = new AsyncFutureImpl<R, E>(null, null);
		future.handleSuccess(result);
		return future;
	}

	public static <R, E> AsyncFutureImpl<R, E> instanceFailureFuture(E error) {
		AsyncFutureImpl<R, E> future = new AsyncFutureImpl<R, E>(null, null);
		future.handleFailure(error);
		return future;
	}

	public void handleSuccess(R result) {
		synchronized (this) {
			// Stored only while pending, so a late success cannot overwrite the data of the first
			// outcome.
			if (_state == State.PENDING) _result = result;
		}
		_complete(State.SUCCESS);
	}

	public void handleFailure(E error) {
		synchronized (this) {
			if (_state == State.PENDING) _error = error;
		}
		_complete(State.FAILURE);
	}

	public void handleAbort() {
		_complete(State.ABORTED);
	}

	@Override
	public AsyncFuture<R, E> await() throws InterruptedException {
		synchronized (this) {
			while (_state == State.PENDING) {
				wait();
			}
		}
		return this;
	}

	@Override
	public AsyncFuture<R, E> notify(AsyncFutureGroup group) {
		group.add(this);
		return this;
	}

	@Override
	public AsyncFuture<R, E> notify(AsyncCallback<R, E> callback) {
		synchronized (this) {
			if (_state == State.PENDING) {
				_callbacks.add(callback);
				return this;
			}
		}
		_call(callback);
		return this;
	}

	@Override
	public void abort() {
		synchronized (this) {
			// A future that has already ended neither aborts its operation nor calls its callbacks
			// again.
			if (_state != State.PENDING) return;
		}
		if (_operation != null) {
			_operation.abort();
		}
		handleAbort();
	}

	@Override
	public double getProgress() {
		synchronized (this) {
			if (_state != State.PENDING) return 1.0d;
		}
		// A pending future without a provider reports 0.
		return _progressProvider != null ? _progressProvider.getProgress() : 0.0d;
	}

	private void _complete(State state) {
		List<AsyncCallback<R, E>> callbacks;

		synchronized (this) {
			if (_state != State.PENDING) return;
			_state = state;
			// The callbacks are copied and then run outside the lock, so a callback can call back
			// into this future without blocking on it.
			callbacks = new ArrayList<AsyncCallback<R, E>>(_callbacks);
			_callbacks.clear();
			notifyAll();
		}

		for (AsyncCallback<R, E> callback : callbacks) {
			_call(callback);
		}
	}

	private void _call(AsyncCallback<R, E> callback) {
		// _state is read without the lock here; _call is only reached once the state has left
		// PENDING, and after that it never changes.
		switch (_state) {
			case SUCCESS: callback.onSuccess(_result); break;
			case FAILURE: callback.onFailure(_error); break;
			default: callback.onAbort(); break;
		}
		callback.onDone();
	}
}
