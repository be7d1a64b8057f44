/*
 * Wraps a MixerPlaylistListener and re-posts each playlist event to the main looper. The caller
 * returns at once, and the wrapped listener runs on the main thread in the order the events were
 * posted from a given thread.
 */
package com.telmezo.lib.audio.console.mixer;

import android.os.Handler;
import android.os.Looper;

import com.telmezo.lib.audio.console.media.MediaFile;

/**
 * Forwards each callback to the wrapped listener on the main looper.
 */
public class MixerPlaylistMainThreadListener implements MixerPlaylistListener {
    /**
     * Shared by all instances and bound to the main looper at class load, so wrappers can be built
     * on any thread.
     */
    private static final Handler _handler = new Handler(Looper.getMainLooper());
    private final MixerPlaylistListener _impl;

    public MixerPlaylistMainThreadListener(MixerPlaylistListener impl) {
        _impl = impl;
    }

    @Override
    public void onAutoduckActivityChange(final boolean attacked) {
        _handler.post(new Runnable() {
            public void run() {
                _impl.onAutoduckActivityChange(attacked);
            }
        });
    }

    @Override
    public void onMediaAdd(final MediaFile media) {
        _handler.post(new Runnable() {
            public void run() {
                _impl.onMediaAdd(media);
            }
        });
    }

    @Override
    public void onMediaRemove(final MediaFile media) {
        _handler.post(new Runnable() {
            public void run() {
                _impl.onMediaRemove(media);
            }
        });
    }

    @Override
    public void onMediaUpdate(final MediaFile media) {
        _handler.post(new Runnable() {
            public void run() {
                _impl.onMediaUpdate(media);
            }
        });
    }

    @Override
    public void onPlayStateChange(final boolean playing) {
        _handler.post(new Runnable() {
            public void run() {
                _impl.onPlayStateChange(playing);
            }
        });
    }
}
