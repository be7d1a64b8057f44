/*
 * Observer with no-op hooks for completion, error and each item. The final RxJava callbacks
 * forward to those hooks and log anything they throw rather than rethrowing. Because a throwing
 * _onNext is only logged, the stream keeps delivering later items to this observer instead of
 * ending. Subclasses override just the hooks they need.
 */
package com.telmezo.data.rx;

import io.reactivex.observers.DisposableObserver;

import org.slf4j.LoggerFactory;

public class DefaultObserver<T> extends DisposableObserver<T> {
    protected void _onCompleted() {
    }

    protected void _onError(Throwable e) {
    }

    protected void _onNext(T o) {
    }

    @Override
    public final void onComplete() {
        try {
            _onCompleted();
        } catch (Throwable e) {
            LoggerFactory.getLogger(getClass()).error("Unexpected exception while invoking DefaultObserver.onComplete()", e);
        }
    }

    @Override
    public final void onError(Throwable e) {
        try {
            _onError(e);
        } catch (Throwable ex) {
            LoggerFactory.getLogger(getClass()).error("Unexpected exception while invoking DefaultObserver.onError(t) with parameter: " + e, ex);
        }
    }

    @Override
    public final void onNext(T o) {
        try {
            _onNext(o);
        } catch (Throwable e) {
            LoggerFactory.getLogger(getClass()).error("Unexpected exception while invoking DefaultObserver.onNext(t) with parameter: " + o, e);
        }
    }
}
