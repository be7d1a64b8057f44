/*
 * Wraps a MixerTipsListener and re-posts show and hide to the main looper, so the wrapped listener
 * runs on the main thread after the call returns.
 */
package com.telmezo.lib.audio.console.mixer;

import android.os.Handler;
import android.os.Looper;

/**
 * Forwards each callback to the wrapped listener on the main looper.
 */
public class MixerTipsMainThreadListener implements MixerTipsListener {
    /**
     * One main-looper handler shared by every wrapper, created at class load.
     */
    private static final Handler _handler = new Handler(Looper.getMainLooper());
    private final MixerTipsListener _impl;

    public MixerTipsMainThreadListener(MixerTipsListener impl) {
        _impl = impl;
    }

    @Override
    public void onTipShow(final MixerTips.Tip tip) {
        _handler.post(new Runnable() {
            public void run() {
                _impl.onTipShow(tip);
            }
        });
    }

    @Override
    public void onTipHide(final MixerTips.Tip tip) {
        _handler.post(new Runnable() {
            public void run() {
                _impl.onTipHide(tip);
            }
        });
    }
}
