/*
 * Relays call-state notifications to a wrapped listener on the main thread: each callback posts a
 * task to a handler bound to the main looper, so the wrapped listener runs there later, in posting
 * order, whatever thread reported the change.
 */
package com.telmezo.lib.audio.player.observer;

import android.os.Handler;
import android.os.Looper;

public class CallStateMainThreadListener implements CallStateObserver.CallStateListener {
    
    /**
     * Event handler.
     */
    private static final Handler _handler = new Handler(Looper.getMainLooper());
    
    /**
     * Implementation.
     */
    private final CallStateObserver.CallStateListener _impl;
    
    public CallStateMainThreadListener(CallStateObserver.CallStateListener impl) {
        _impl = impl;
    }
    
    /**
     * {@inheritDoc}
     * 
     * @see com.telmezo.lib.audio.player.observer.CallStateObserver.CallStateListener#onCallBegin()
     */
    @Override
    public void onCallBegin() {
        // The post returns at once, so this method finishes before the wrapped onCallBegin has
        // run.
        _handler.post(new Runnable() {
            public void run() {
                _impl.onCallBegin();
            }
        });
    }
    
    /**
     * {@inheritDoc}
     * 
     * @see com.telmezo.lib.audio.player.observer.CallStateObserver.CallStateListener#onCallEnd()
     */
    @Override
    public void onCallEnd() {
        _handler.post(new Runnable() {
            public void run() {
                _impl.onCallEnd();
            }
        });
    }
    
}
