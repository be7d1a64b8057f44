/*
 * Action base class that runs the subclass's _run and logs anything it throws under the subclass's
 * logger instead of passing it on.
 */
package com.telmezo.data.rx;

import io.reactivex.functions.Action;

import org.slf4j.LoggerFactory;

public abstract class DefaultAction implements Action {
    protected abstract void _run();

    @Override
    public void run() {
        try {
            _run();
        } catch (Throwable e) {
            LoggerFactory.getLogger(getClass()).error("Unexpected exception while invoking DefaultAction.run()", e);
        }
    }
}
