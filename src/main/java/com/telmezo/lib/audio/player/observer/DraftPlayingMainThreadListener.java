package com.telmezo.lib.audio.player.observer;

import android.os.Handler;
import android.os.Looper;

/**
 * Class used to execute a "draft playing" listener callbacks
 * on the main thread.
 *
 */
public class DraftPlayingMainThreadListener implements DraftPlayingObserver.DraftPlayingListener {
    
    /**
     * Event handler.
     */
    private static final Handler _handler = new Handler(Looper.getMainLooper());
    
    /**
     * Implementation.
     */
    private final DraftPlayingObserver.DraftPlayingListener _impl;
    
    /**
     * @param impl The implementation to forward the method to.
     */
    public DraftPlayingMainThreadListener(final DraftPlayingObserver.DraftPlayingListener impl) {
        _impl = impl;
    }
    
    /**
     * {@inheritDoc}
     * 
     * @see com.telmezo.lib.audio.player.observer.DraftPlayingObserver.DraftPlayingListener#onDraftPlaying()
     */
    @Override
    public void onDraftPlaying() {
        // Returns at once. The wrapped onDraftPlaying runs later on the main thread, not on the
        // thread that reported the draft state.
        _handler.post(new Runnable() {
            @Override
            public void run() {
                _impl.onDraftPlaying();
            }
        });
    }
    
}
