/*
 * Runnable base class that calls _run and logs any Throwable under the subclass's logger instead
 * of letting the thread see it.
 */
package com.telmezo.data.rx;

import org.slf4j.LoggerFactory;

public abstract class DefaultRunnable implements Runnable {
    protected abstract void _run();

    @Override
    public void run() {
        try {
            _run();
        } catch (Throwable e) {
            LoggerFactory.getLogger(getClass()).error("Unexpected exception while invoking DefaultRunnable.run()", e);
        }
    }
}
