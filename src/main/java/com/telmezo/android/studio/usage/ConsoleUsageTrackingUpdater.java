package com.telmezo.android.studio.usage;

import com.telmezo.android.studio.tutorial.WalkthroughManager;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.models.Draft;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.DefaultObserver;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.lib.audio.console.media.MediaFile;
import com.telmezo.lib.audio.console.mixer.MixerEffects;
import com.telmezo.lib.audio.console.mixer.MixerEffectsListener;
import com.telmezo.lib.audio.console.recorder.ConsoleRecorder;
import com.telmezo.lib.audio.console.recorder.ConsoleRecorderState;
import com.telmezo.lib.events.ConsoleEventQueues;
import com.telmezo.lib.events.ConsoleRecorderStateEvent;
import com.telmezo.recording.events.DraftStateChangeEvent;
import com.telmezo.recording.events.RecordingEventQueues;

import io.reactivex.Observable;

/**
 * Update console usage tracking meters.
 */
public class ConsoleUsageTrackingUpdater {

	/**
	 * Constructor.
	 *
	 * @param manager The manager
	 * @param bus The event bus
	 * @param tutorialManager The walkthrough manager
	 * @param effects The mixer effects
	 */
	public ConsoleUsageTrackingUpdater(UsageTrackingManager manager, EventBus bus, WalkthroughManager tutorialManager, MixerEffects effects) {

		// Handle draft state change
		bus.queue(RecordingEventQueues.DRAFT_STATE_CHANGE)
			.observeOn(RxSchedulers.mainThread())
			.subscribe(new HandleDraftStateChangeEvent(manager, tutorialManager));

		// Handle console recorder state change
		bus.queue(ConsoleEventQueues.CONSOLE_RECORDER_STATE_CHANGE)
			.observeOn(RxSchedulers.mainThread())
			.subscribe(new HandleConsoleRecorderStateChangeEvent(manager));

		// Handle console effects changes
		effects.addListener(
			new HandleConsoleEffectsChanges(manager)
		);
	}

	/**
	 * Handle draft state change events.
	 */
	private static class HandleDraftStateChangeEvent extends DefaultConsumer<DraftStateChangeEvent> {

		private final UsageTrackingManager _manager;
		private final WalkthroughManager _tutorial;

		/**
		 * Each instance subscribes to both queues and adds an effects listener. A second instance
		 * would count every event twice.
		 */
		HandleDraftStateChangeEvent(UsageTrackingManager manager, WalkthroughManager tutorialManager) {
			_manager = manager;
			_tutorial = tutorialManager;
		}

		@Override
		protected void _accept(DraftStateChangeEvent event) {

			// Do not track anything during walkthroughts
			if(_tutorial.isRunningWalkthrough()) {
				return ;
			}

			// States other than ADDED and UPDATED are ignored.
			switch(event.getState()) {
				case ADDED: {
					_manager.incrementOfflineRecordingCount();
					break;
				}

				case UPDATED: {
					// Counts every UPDATED event whose draft is DONE, not each distinct draft.
					if(event.getDraft().getUploadState() == Draft.UploadState.DONE) {
						_manager.incrementPublishedEpisodeCount();
					}
				}
			}
		}
	}

	/**
	 * Handle console recorder state change events.
	 */
	private static class HandleConsoleRecorderStateChangeEvent extends DefaultConsumer<ConsoleRecorderStateEvent> {

		private final UsageTrackingManager _manager;

		HandleConsoleRecorderStateChangeEvent(UsageTrackingManager manager) {
			_manager = manager;
		}

		@Override
		protected void _accept(ConsoleRecorderStateEvent event) {

			// Increment live broadcast count when
			// a live stops
			if(event.getRecorder().getType() == ConsoleRecorder.RecorderType.LIVE && event.getState() == ConsoleRecorderState.STOPPED) {
				_manager.incrementLiveBroadcastCount();
			}
		}
	}

	/**
	 * Handle effects changes.
	 */
	private static class HandleConsoleEffectsChanges implements MixerEffectsListener {

		private final UsageTrackingManager _manager;

		public HandleConsoleEffectsChanges(UsageTrackingManager manager) {
			_manager = manager;
		}

		@Override
		public void onSlotUpdated(int slot, MediaFile file) {
			// no-op
		}

		@Override
		public void onSlotPlayChange(int slot, MediaFile file) {
			// no-op
		}

		@Override
		public void onSlotLoaded(int slot, final MediaFile file, boolean loaded) {

			// We're interested only on file not removed from a slot
			if(!loaded) return ;

			// Running in a separate thread to leave
			// the event queue thread free
			Observable.just(file)
				.observeOn(RxSchedulers.mainThread())
				.subscribe(
					new DefaultObserver<MediaFile>() {
						// The observer runs on the main-thread scheduler, whatever thread
						// delivered the slot callback. Increments therefore stay on the same
						// thread as the other counters.
						@Override
						protected void _onNext(MediaFile file) {
							_manager.incrementLoadedEffectsCount();
						}
					}
				);
		}

		@Override
		public void onSlotAutoduckActivityChange(int slot, boolean active) {
			// no-op
		}
	}
}
