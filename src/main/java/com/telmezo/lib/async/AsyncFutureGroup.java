package com.telmezo.lib.async;

import java.util.ArrayList;
import java.util.List;

/**
 * The pending requests of one owner, aborted together (when the owner resets or goes away). A
 * request leaves the group when it ends.
 */
public class AsyncFutureGroup {

    private final List<AsyncFuture<?, ?>> _futures = new ArrayList<>();

    /**
     * Adds a pending future; AsyncFuture.notify(group) calls it.
     */
    public <R, E> void add(final AsyncFuture<R, E> future) {
        synchronized (this) {
            _futures.add(future);
        }

        future.notify(new AsyncCallbackBase<R, E>() {
            @Override
            public void onDone() {
                synchronized (AsyncFutureGroup.this) {
                    _futures.remove(future);
                }
            }
        });
    }

    /**
     * Aborts every request still pending and forgets them all.
     */
    public void abort() {
        List<AsyncFuture<?, ?>> futures;

        synchronized (this) {
            futures = new ArrayList<>(_futures);
            _futures.clear();
        }

        for (AsyncFuture<?, ?> future : futures) {
            future.abort();
        }
    }
}
