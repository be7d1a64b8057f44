/*
 * Reports whether an episode is playing, as an app-state source. The flag starts from the
 * constructor value. Once the source is attached, playback state change events from the bus are
 * delivered on the main thread, overwrite the flag and notify listeners, while isSourceActive just
 * reads it.
 */
package com.telmezo.android.studio.appstate;

import com.telmezo.data.appstate.AppStateSource;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.lib.audio.player.PlaybackState;
import com.telmezo.lib.events.PlayerEventQueues;
import com.telmezo.lib.events.PlayerPlaybackChangeEvent;

import io.reactivex.disposables.Disposable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EpisodePlaybackStateSource extends AppStateSource {

  private static final Logger LOGGER = LoggerFactory.getLogger(EpisodePlaybackStateSource.class);

  private final EventBus _bus;
  private boolean _isPlaying;
  private Disposable _subscription;

  public EpisodePlaybackStateSource(EventBus bus, boolean isPlaying) {
    _bus  = bus;
    _isPlaying = isPlaying;
  }

  @Override
  public boolean isSourceActive() {
    return _isPlaying;
  }

  @Override
  protected void _onAttached() {
    // A non-null subscription means an earlier attach already subscribed, so repeated attaches
    // leave the first subscription as the only one.
    if(_subscription != null) {
      return;
    }

    _subscription = _bus.queue(PlayerEventQueues.PLAYBACK_STATE_CHANGE)
        .observeOn(RxSchedulers.mainThread())
        .subscribe(new HandlePlaybackStateChange());
  }

  private class HandlePlaybackStateChange extends DefaultConsumer<PlayerPlaybackChangeEvent> {
    @Override
    protected void _accept(PlayerPlaybackChangeEvent event) {
      LOGGER.debug("playback state changed: {}", event.getState());
      // BUFFERING counts as active alongside PLAYING, and any other state clears the flag.
      // Listeners are notified on every event, even when the flag did not change.
      _isPlaying = (event.getState() == PlaybackState.PLAYING || event.getState() == PlaybackState.BUFFERING);
      notifySourceStateChanged();
    }
  }
}
