/*
 * Triggers the review condition after playback has run long enough. A bus subscription on the main
 * thread turns PLAYING events into a one-shot TimerTask due 300000 ms later, and STOPPED events
 * cancel that task. The task calls _notifyConditionTrigged on the Timer's own background thread,
 * not on the main thread.
 */
package com.telmezo.lib.rateapp.conditions;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.lib.events.PlayerEventQueues;
import com.telmezo.lib.events.PlayerPlaybackChangeEvent;
import com.telmezo.lib.rateapp.AppReviewConditionObserver;

import io.reactivex.disposables.Disposable;

import java.util.Timer;
import java.util.TimerTask;

public class EpisodePlaybackConditionObserver extends AppReviewConditionObserver {
	
	/**
	 * Constructor
	 *
	 * @param timer
	 * @param bus
	 */
	public EpisodePlaybackConditionObserver(Timer timer, EventBus bus) {
		_timer = timer;
		_bus = bus;
    }

    @Override
    public void start(AppReviewConditionListener listener) {
        super.start(listener);

        // Check if subscription is still running, if so skip it
        if (_subscription != null) {
            // A repeated start keeps the existing subscription instead of creating a second one.
            return;
        }

        // Subscribe to events
        _subscription = _bus.queue(PlayerEventQueues.PLAYBACK_STATE_CHANGE)
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new HandlePlaybackStateChange());
    }

    private class HandlePlaybackStateChange extends DefaultConsumer<PlayerPlaybackChangeEvent> {

        @Override
        protected void _accept(PlayerPlaybackChangeEvent event) {
            // Any other playback state leaves the pending task as it is.
            switch (event.getState()) {
                case PLAYING:
                    _startTimer();
                    break;

                case STOPPED:
                    _stopTimer();
                    break;
            }
        }
    }

    /**
     * Start playback timer
     */
    private void _startTimer() {
        // At most one task is pending at a time. A second PLAYING event while the countdown runs
        // does not restart it. 300000 ms is five minutes.
        if (_task != null) {
            return;
        }
        
        _task = new PlaybackTimerTask();
        _timer.schedule(_task, 300000);
    }

    /**
     * Stop playback timer
     */
    private void _stopTimer() {
        if (_task == null) {
            return;
        }

        _task.cancel();
        // Clearing the field lets the next PLAYING event schedule a new task, because a cancelled
        // TimerTask cannot be scheduled again.
        _task = null;
    }

    private class PlaybackTimerTask extends TimerTask {

        @Override
        public void run() {
            // _task is not cleared after it fires. Until a STOPPED event resets it, later PLAYING
            // events start no new countdown.
            _notifyConditionTrigged();
        }
    }

    private final Timer _timer;
    private final EventBus _bus;

    private Disposable _subscription;
    private PlaybackTimerTask _task;
}
