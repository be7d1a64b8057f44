/*
 * Wraps a MixerMicrophoneListener so both switch callbacks are re-posted to the main looper and
 * run on the main thread, after the call has returned, in the order posted.
 */
package com.telmezo.lib.audio.console.mixer;

import android.os.Handler;
import android.os.Looper;

/**
 * Forwards each callback to the wrapped listener on the main looper.
 */
public class MixerMicrophoneMainThreadListener implements MixerMicrophoneListener {
    /**
     * One main-looper handler shared by every wrapper, created when the class loads.
     */
    private static final Handler _handler = new Handler(Looper.getMainLooper());
    private final MixerMicrophoneListener _impl;

    public MixerMicrophoneMainThreadListener(MixerMicrophoneListener impl) {
        _impl = impl;
    }

    @Override
    public void onMicrophoneMonitorChange(final boolean monitor) {
        _handler.post(new Runnable() {
            public void run() {
                _impl.onMicrophoneMonitorChange(monitor);
            }
        });
    }

    @Override
    public void onMicrophoneMuteChange(final boolean mute) {
        _handler.post(new Runnable() {
            public void run() {
                _impl.onMicrophoneMuteChange(mute);
            }
        });
    }
}
