package com.telmezo.lib.async;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

/**
 * The pending requests of one owner, aborted together (when the owner resets or goes away).
 */
public class AsyncFutureGroup {

    private final List<Future> _futures = new ArrayList<>();

    /**
     * Cancels every request still pending and forgets them all.
     */
    public synchronized void abort() {
        for (Future future : _futures) {
            future.cancel(true);
        }

        _futures.clear();
    }
}
