/*
 * Subscribes to the bus's draft state change queue and calls _notifyConditionTrigged on the main
 * thread whenever a draft is reported as UPDATED with its upload state DONE.
 */
package com.telmezo.lib.rateapp.conditions;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.models.Draft;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.lib.rateapp.AppReviewConditionObserver;
import com.telmezo.recording.events.DraftStateChangeEvent;
import com.telmezo.recording.events.RecordingEventQueues;

import io.reactivex.disposables.Disposable;

public class DraftPublishedConditionObserver extends AppReviewConditionObserver {
	
	/**
	 * Constructor
	 *
	 * @param bus
	 */
	public DraftPublishedConditionObserver(EventBus bus) {
		_bus = bus;
	}

    @Override
    public void start(AppReviewConditionListener listener) {
        super.start(listener);
        // Calling start again replaces the earlier subscription instead of adding a second one, so
        // each matching event produces only one notification.
        if (_disposable != null) {
            _disposable.dispose();
        }
        _disposable = _bus.queue(RecordingEventQueues.DRAFT_STATE_CHANGE)                
                .observeOn(RxSchedulers.mainThread())
                .subscribe(new HandleDraftStateChangeEvent());
    }

    private class HandleDraftStateChangeEvent extends DefaultConsumer<DraftStateChangeEvent> {

        @Override
        protected void _accept(DraftStateChangeEvent event) {
            // Both checks must pass. An UPDATED event for a draft that is still uploading is
            // ignored, and so is any other state, even when the upload is DONE.
            if (event.getState() != DraftStateChangeEvent.State.UPDATED) {
                return;
            }
            if (event.getDraft().getUploadState() != Draft.UploadState.DONE) {
                return;
            }

            // Notify condition trigged
            _notifyConditionTrigged();
        }
    }

    private final EventBus _bus;
    private Disposable _disposable;
}
