package com.telmezo.data.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class ThreadUtil {

    /**
     * Names its threads "<name>-1", "<name>-2", ... so they can be told apart in logs and dumps.
     */
    public static class DefaultThreadFactory implements ThreadFactory {

        private final String _name;
        private final AtomicInteger _count = new AtomicInteger();

        public DefaultThreadFactory( String name ) {
            _name = name;
        }

        @Override
        public Thread newThread( Runnable runnable ) {
            return new Thread( runnable, _name + "-" + _count.incrementAndGet() );
        }
    }
}
