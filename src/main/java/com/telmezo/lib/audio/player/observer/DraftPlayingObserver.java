package com.telmezo.lib.audio.player.observer;

import com.telmezo.lib.audio.observer.EventObserver;
import com.telmezo.lib.audio.player.PlaybackState;
import com.telmezo.lib.drafts.DraftFile;
import com.telmezo.lib.drafts.DraftPlayerManager;
import com.telmezo.lib.drafts.DraftPlayerManagerListener;

/**
 * Class used to observe playing draft events and notify listeners.
 *
 */
public class DraftPlayingObserver implements EventObserver, DraftPlayerManagerListener {

    /**
     * Draft manager.
     */
    private final DraftPlayerManager _draftManager;
    
    /**
     * Draft playing events listener.
     */
    private final DraftPlayingListener _listener;
    
    /**
     * @param draftManager The draft manager object.
     * @param listener The listener object.
     */
    public DraftPlayingObserver(DraftPlayerManager draftManager, DraftPlayingListener listener) {
        // The listener is held strongly, unlike EpisodePlayingObserver, which holds its listener
        // weakly.
        _draftManager = draftManager;
        _listener = listener;
    }
    
    /**
     * {@inheritDoc}
     * 
     * @see com.telmezo.lib.audio.observer.EventObserver#start()
     */
    @Override
    public void start() {
    	// stop must be called on this same instance for removeListener to take it off the draft
    	// manager.
    	_draftManager.addListener(this);
    }
    
    /**
     * {@inheritDoc}
     * 
     * @see com.telmezo.lib.audio.observer.EventObserver#stop()
     */
    @Override
    public void stop() {
    	_draftManager.removeListener(this);
    }
    
    /**
     * {@inheritDoc}
     * 
     * @see com.telmezo.lib.drafts.DraftPlayerManagerListener#onPlaybackStateChange(com.telmezo.lib.drafts.DraftFile, com.telmezo.lib.audio.player.PlaybackState)
     */
	@Override
	public void onPlaybackStateChange(DraftFile draft, PlaybackState state) {
        // Only PLAYING is forwarded. Which draft changed and every other state are ignored, and
        // each repeated PLAYING report fires again.
        if (state == PlaybackState.PLAYING) {
        	_listener.onDraftPlaying();
        }
	}
	
    /**
     * List an interface to handle draft playing events.
     *
     */
    public interface DraftPlayingListener {
        void onDraftPlaying();
    }
    
}
