/*
 * Reports whether the console recorder is in an active recording phase. It starts from the
 * constructor flag. After attachment it subscribes to recorder state events on the main thread and
 * maps each state to active or inactive. Listeners are notified only when that mapped value
 * actually changes.
 */
package com.telmezo.android.studio.appstate;

import com.telmezo.data.appstate.AppStateSource;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.lib.audio.console.recorder.ConsoleRecorderState;
import com.telmezo.lib.events.ConsoleEventQueues;
import com.telmezo.lib.events.ConsoleRecorderStateEvent;

import io.reactivex.disposables.Disposable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RecordingStateSource extends AppStateSource {

  private static final Logger LOGGER = LoggerFactory.getLogger(RecordingStateSource.class);

  private final EventBus _bus;
  private boolean _isRecording;
  private Disposable _subscription;

  public RecordingStateSource(EventBus bus, boolean isRecording) {
    _bus  = bus;
    _isRecording = isRecording;
  }

  @Override
  public boolean isSourceActive() {
    return _isRecording;
  }

  @Override
  protected void _onAttached() {
    // A non-null subscription means an earlier attach already subscribed, so attaching again adds
    // no second handler.
    if(_subscription != null) {
      return;
    }

    _subscription = _bus.queue(ConsoleEventQueues.CONSOLE_RECORDER_STATE_CHANGE)
        .observeOn(RxSchedulers.mainThread())
        .subscribe(new HandleRecorderStateChange());
  }

  private class HandleRecorderStateChange extends DefaultConsumer<ConsoleRecorderStateEvent> {

    private boolean _isRecording(ConsoleRecorderState state) {
      // STARTING through STOPPING, PAUSED included, all count as recording, so a paused session
      // keeps the source active; any state not listed falls through to false.
      switch(state) {
        case STARTING:
        case STARTED:
        case PAUSED:
        case RESUMED:
        case STOPPING:
          return true;
      }

      return false;
    }

    @Override
    protected void _accept(ConsoleRecorderStateEvent event) {
      LOGGER.debug("recording state changed: {}", event.getState());
      final boolean isRecording = _isRecording(event.getState());

      // Unchanged values are dropped, so for example a PAUSED to RESUMED transition (true to true)
      // fires no notification.
      if(isRecording == _isRecording) {
        return;
      }

      _isRecording = isRecording;
      notifySourceStateChanged();
    }
  }
}
