/*
 * Gates an observable. While paused, items are collected into a buffer; on resume, the buffered
 * items are replayed to the subscriber ahead of live items. Both pause and resume dispose the
 * current subscription and subscribe to the source again. The constructor starts in the paused
 * state.
 */
package com.telmezo.data.rx;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class RxValve {
    private final List _buffer;
    private final Observable _source;
    private Disposable _subscription;
    private final Consumer _subscriber;
    private final Scheduler _observeOn;

    public RxValve(Observable source, Scheduler observeOn, Consumer subscriber) {
        _source = source;
        _observeOn = observeOn;
        _subscriber = subscriber;
        _buffer = new ArrayList();
        pause();
    }

    public void dispose() {
        Disposable disposable = _subscription;
        if (disposable != null) {
            disposable.dispose();
            _subscription = null;
        }
    }

    public void pause() {
        Disposable disposable = _subscription;
        if (disposable != null) {
            disposable.dispose();
            _subscription = null;
        }
        // Items are added to the buffer on the observeOn scheduler's thread.
        _subscription = _source.observeOn(_observeOn).subscribe(new DefaultConsumer() {
            @Override
            protected void _accept(Object o) {
                RxValve.this._buffer.add(o);
            }
        });
    }

    public void resume() {
        Disposable disposable = _subscription;
        if (disposable != null) {
            disposable.dispose();
            _subscription = null;
        }
        // The buffer is copied before it is replayed, so clearing it right afterwards does not
        // empty the replay. Example: buffered [a, b] followed by live c reaches the subscriber as
        // a, b, c.
        _subscription = Observable
                .fromIterable(new ArrayList(_buffer))
                .concatWith(_source)
                .observeOn(_observeOn)
                .subscribe(_subscriber);
        _buffer.clear();
    }
}
