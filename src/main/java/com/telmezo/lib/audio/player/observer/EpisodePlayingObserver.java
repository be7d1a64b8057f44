package com.telmezo.lib.audio.player.observer;

import com.telmezo.lib.audio.observer.EventObserver;
import com.telmezo.lib.audio.player.PlaybackState;
import com.telmezo.lib.events.PlayerPlaybackChangeEvent;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

/**
 * Class used to observe episode playback events and notify listeners.
 * 
 */
public class EpisodePlayingObserver implements EventObserver {
    
    /**
     * Event bus.
     */
    private final EventBus _bus;
    
    /**
     * Episode playing listener.
     */
    private final WeakReference<EpisodePlayingListener> _listener;
    
    /**
     * @param bus The event bus to subscribe to.
     * @param listener The listener object.
     */
    public EpisodePlayingObserver(final EventBus bus, final EpisodePlayingListener listener) {
        _bus = bus;
        // Held weakly, so this observer does not keep the listener alive. Once the listener is
        // collected, events are dropped silently.
        _listener = new WeakReference<EpisodePlayingListener>(listener);
    }
    
    /**
     * {@inheritDoc}
     * 
     * @see com.telmezo.lib.audio.observer.EventObserver#start()
     */
    @Override
    public void start() {
        // EventBus finds onEventMainThread by name and calls it on the main thread for each
        // PlayerPlaybackChangeEvent.
        _bus.register(this);
    }
    
    /**
     * {@inheritDoc}
     * 
     * @see com.telmezo.lib.audio.observer.EventObserver#stop()
     */
    @Override
    public void stop() {
        _bus.unregister(this);
    }
    
    /**
     * Handle event bus notifications about player status change.
     * 
     * @param event The bus event information.
     */
    public void onEventMainThread(final PlayerPlaybackChangeEvent event) {
        // Every state except STOPPED counts as playing, so any non-stopped change notifies the
        // listener, not only PLAYING.
        if (event.getState() != PlaybackState.STOPPED) {
            EpisodePlayingListener listener = _listener.get();
            if (listener != null) {
                listener.onEpisodePlaying();
            }
        }
    }
    
    /**
     * List an interface to handle episode playing events.
     * 
     */
    public interface EpisodePlayingListener {
        void onEpisodePlaying();
    }
    
}
