/*
 * Wraps a MixerAutoduckListener and re-posts both callbacks to the main looper. The wrapped
 * listener therefore runs on the main thread after the call has returned, in the order the calls
 * were posted from a given thread.
 */
package com.telmezo.lib.audio.console.mixer;

import android.os.Handler;
import android.os.Looper;

/**
 * Forwards each callback to the wrapped listener on the main looper.
 */
public class MixerAutoduckMainThreadListener implements MixerAutoduckListener {
    /**
     * Shared by all instances and bound to the main looper when the class is loaded, so wrappers
     * can be built on any thread.
     */
    private static final Handler _handler = new Handler(Looper.getMainLooper());
    private final MixerAutoduckListener _impl;

    public MixerAutoduckMainThreadListener(MixerAutoduckListener impl) {
        _impl = impl;
    }

    @Override
    public void onAutoduckActivityChange(final boolean active) {
        _handler.post(new Runnable() {
            public void run() {
                _impl.onAutoduckActivityChange(active);
            }
        });
    }

    @Override
    public void onAutoduckEnabledChange(final boolean enabled) {
        _handler.post(new Runnable() {
            public void run() {
                _impl.onAutoduckEnabledChange(enabled);
            }
        });
    }
}
