package com.telmezo.lib.audio.player;

import android.content.Context;

import com.telmezo.lib.audio.observer.EventObserver;
import com.telmezo.lib.audio.observer.HeadphonesMainThreadListener;
import com.telmezo.lib.audio.observer.HeadphonesObserver;
import com.telmezo.lib.audio.player.observer.CallStateMainThreadListener;
import com.telmezo.lib.audio.player.observer.CallStateObserver;
import com.telmezo.lib.audio.player.observer.DraftPlayingMainThreadListener;
import com.telmezo.lib.audio.player.observer.DraftPlayingObserver;
import com.telmezo.lib.audio.player.observer.EpisodePlayingObserver;
import com.telmezo.lib.drafts.DraftPlayerManager;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Coordinates episode and draft playback with headphones and phone call events.
 *
 */
public class PlaybackManager implements HeadphonesObserver.HeadphonesListener, CallStateObserver.CallStateListener,
        DraftPlayingObserver.DraftPlayingListener, EpisodePlayingObserver.EpisodePlayingListener {
    
    /**
     * Logger object.
     */
    private final Logger _logger = LoggerFactory.getLogger(PlaybackManager.class);
    
    /**
     * Android app context.
     */
    private final Context _context;
    
    /**
     * Event bus.
     */
    private final EventBus _bus;
    
    /**
     * Player manager.
     */
    private final PlayerManager _playerManager;
    
    /**
     * Draft manager.
     */
    private final DraftPlayerManager _draftManager;
    
    /**
     * Whether an episode was paused because of a phone call.
     */
    private boolean _wasPlayingBeforeCall;
    
    /**
     * Observers list.
     */
    protected final ArrayList<EventObserver> _observers;
    
    /**
     * Creates and starts every observer here, so the callbacks below can arrive as soon as
     * construction ends.
     */
    public PlaybackManager(Context context, EventBus bus, PlayerManager player, DraftPlayerManager draft) {
        _context = context;
        _bus = bus;
        _playerManager = player;
        _draftManager = draft;
        _wasPlayingBeforeCall = false;
        // All fields are assigned before the observers are built, because each observer receives
        // this and may call back once started.
        _observers = new ArrayList<EventObserver>();
        
        // Setup observers list
        _setupObserversList(_observers);
        
        // Start all observers
        for (final EventObserver observer : _observers) {
            observer.start();
        }
    }
    
    /**
     * {@inheritDoc}
     * 
     * Stop any draft.
     * 
     * @see com.telmezo.lib.audio.player.observer.EpisodePlayingObserver.EpisodePlayingListener#onEpisodePlaying()
     */
    @Override
    public void onEpisodePlaying() {
        // An episode and a draft never play together: an episode starting stops any draft, and a
        // draft starting pauses the episode.
        _draftManager.stop();
    }
    
    /**
     * {@inheritDoc}
     * 
     * Pause any episode.
     * 
     * @see com.telmezo.lib.audio.player.observer.DraftPlayingObserver.DraftPlayingListener#onDraftPlaying()
     */
    @Override
    public void onDraftPlaying() {
        // Pause rather than stop, so the episode can still be resumed later.
        _playerManager.pause();
    }
    
    /**
     * {@inheritDoc}
     * 
     * TODO Implement listener.
     * 
     * @see com.telmezo.lib.audio.observer.HeadphonesObserver.HeadphonesListener#onHeadphonesPlugged()
     */
    @Override
    public void onHeadphonesPlugged() {
        
    }
    
    /**
     * {@inheritDoc}
     * 
     * Pause the current episode and stop drafts.
     * 
     * @see com.telmezo.lib.audio.observer.HeadphonesObserver.HeadphonesListener#onHeadphonesUnplugged()
     */
    @Override
    public void onHeadphonesUnplugged() {
        _logger.info("Headphones unplugged");
        
        // This does not touch _wasPlayingBeforeCall, so an unplug during a call still leaves the
        // episode to be resumed at call end.
        _playerManager.pause();
        _draftManager.stop();
    }
    
    /**
     * {@inheritDoc}
     * 
     * Pause any episode and stop any draft, but remember whether an episode
     * was active in order to restore it later.
     * 
     * @see com.telmezo.lib.audio.player.observer.CallStateObserver.CallStateListener#onCallBegin()
     */
    @Override
    public void onCallBegin() {
        _logger.info("Phone call received");
        
        // Pause any episode and remember it
        PlaybackState playbackState = _playerManager.getPlaybackState();
        // Every state except STOPPED sets the flag, not only PLAYING, so onCallEnd calls play for
        // any episode that was not stopped.
        if (playbackState != PlaybackState.STOPPED) {
            // RINGING followed by OFFHOOK reports a call begin twice. The second time the episode
            // is already paused, which is not STOPPED, so the flag stays true.
            _wasPlayingBeforeCall = true;
            _playerManager.pause();
        }
        
        // Stop any draft
        _draftManager.stop();
    }
    
    /**
     * {@inheritDoc}
     * 
     * Restore any episode playback.
     * 
     * @see com.telmezo.lib.audio.player.observer.CallStateObserver.CallStateListener#onCallEnd()
     */
    @Override
    public void onCallEnd() {
        _logger.info("Phone call end");
        
        // Only resumes an episode this class paused. Clearing the flag makes a second call end
        // with no begin do nothing.
        if (_wasPlayingBeforeCall) {
            _playerManager.play();
            _wasPlayingBeforeCall = false;
        }
    }
    
    /**
     * Setup all observers in the ArrayList passed as argument.
     * 
     * @param observers The ArrayList to store all observer objects.
     */
    private void _setupObserversList(final ArrayList<EventObserver> observers) {
        // This observer gets this directly because EventBus already delivers its events on the
        // main thread. The other observers wrap this so their callbacks are posted there.
        observers.add(new EpisodePlayingObserver(_bus, this));
        observers.add(new DraftPlayingObserver(_draftManager, new DraftPlayingMainThreadListener(this)));
        observers.add(new HeadphonesObserver(_context, new HeadphonesMainThreadListener(this)));
        observers.add(new CallStateObserver(_context, new CallStateMainThreadListener(this)));
    }
}
