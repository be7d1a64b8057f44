/*
 * Wraps a MixerEffectsListener and re-posts every slot event to the main looper, so the wrapped
 * listener runs on the main thread after the call returns, in the order posted from a given
 * thread.
 */
package com.telmezo.lib.audio.console.mixer;

import android.os.Handler;
import android.os.Looper;

import com.telmezo.lib.audio.console.media.MediaFile;

/**
 * Forwards each callback to the wrapped listener on the main looper.
 */
public class MixerEffectsMainThreadListener implements MixerEffectsListener {
    /**
     * Shared by all instances and bound to the main looper at class load, so wrappers can be built
     * on any thread.
     */
    private static final Handler _handler = new Handler(Looper.getMainLooper());
    private final MixerEffectsListener _impl;

    public MixerEffectsMainThreadListener(MixerEffectsListener impl) {
        _impl = impl;
    }

    @Override
    public void onSlotAutoduckActivityChange(final int position, final boolean active) {
        _handler.post(new Runnable() {
            public void run() {
                _impl.onSlotAutoduckActivityChange(position, active);
            }
        });
    }

    @Override
    public void onSlotLoaded(final int position, final MediaFile media, final boolean manual) {
        _handler.post(new Runnable() {
            public void run() {
                _impl.onSlotLoaded(position, media, manual);
            }
        });
    }

    @Override
    public void onSlotPlayChange(final int position, final MediaFile media) {
        _handler.post(new Runnable() {
            public void run() {
                _impl.onSlotPlayChange(position, media);
            }
        });
    }

    @Override
    public void onSlotUpdated(final int position, final MediaFile media) {
        _handler.post(new Runnable() {
            public void run() {
                _impl.onSlotUpdated(position, media);
            }
        });
    }
}
