/*
 * Wraps a MixerDecksListener so each deck event is queued on the main looper and delivered there
 * in the order posted from a given thread. Each call returns at once, and the wrapped listener
 * runs later with the values captured at call time.
 */
package com.telmezo.lib.audio.console.mixer;

import android.os.Handler;
import android.os.Looper;

import com.telmezo.lib.audio.console.media.MediaFile;

/**
 * Forwards each callback to the wrapped listener on the main looper.
 */
public class MixerDecksMainThreadListener implements MixerDecksListener {
    /**
     * One handler for all instances, bound to the main looper when the class is first used, so
     * construction works from any thread.
     */
    private static final Handler _handler = new Handler(Looper.getMainLooper());
    private final MixerDecksListener _impl;

    public MixerDecksMainThreadListener(MixerDecksListener impl) {
        _impl = impl;
    }

    @Override
    public void onDeckUpdated(final int position, final MediaFile media) {
        _handler.post(new Runnable() {
            public void run() {
                _impl.onDeckUpdated(position, media);
            }
        });
    }

    @Override
    public void onDeckPlayChange(final int position, final MediaFile media) {
        _handler.post(new Runnable() {
            public void run() {
                _impl.onDeckPlayChange(position, media);
            }
        });
    }

    @Override
    public void onDeckMonitorChange(final int position, final boolean enabled) {
        _handler.post(new Runnable() {
            public void run() {
                _impl.onDeckMonitorChange(position, enabled);
            }
        });
    }

    @Override
    public void onMixerMonitorChange(final boolean enabled) {
        _handler.post(new Runnable() {
            public void run() {
                _impl.onMixerMonitorChange(enabled);
            }
        });
    }

    @Override
    public void onDeckMuteChange(final int position, final boolean muted) {
        _handler.post(new Runnable() {
            public void run() {
                _impl.onDeckMuteChange(position, muted);
            }
        });
    }

    @Override
    public void onAutoduckActivityChange(final int position, final boolean attacked) {
        _handler.post(new Runnable() {
            public void run() {
                _impl.onAutoduckActivityChange(position, attacked);
            }
        });
    }
}
