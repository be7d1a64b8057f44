/*
 * Consumer base class whose final accept calls _accept and logs any Throwable together with the
 * received value, so the error never reaches the stream.
 */
package com.telmezo.data.rx;

import io.reactivex.functions.Consumer;

import org.slf4j.LoggerFactory;

public abstract class DefaultConsumer<T> implements Consumer<T> {
    protected abstract void _accept(T o);

    @Override
    public final void accept(T o) {
        try {
            _accept(o);
        } catch (Throwable e) {
            LoggerFactory.getLogger(getClass()).error("Unexpected exception while invoking DefaultConsumer.accept(t) with parameter: " + o, e);
        }
    }
}
