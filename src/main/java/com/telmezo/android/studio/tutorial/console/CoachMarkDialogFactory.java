/*
 * Builds one coach-mark dialog for a console tutorial step, choosing the layout and lifecycle
 * listener by comparing the given CoachMark against seven known values. Each listener ties that
 * step's finishing action (a button press, a recorder state change on the event bus, an effect
 * slot stopping playback, or a draft change) to a plain dismiss(). A single result listener then
 * turns the dialog's show, cancel and dismiss callbacks into Walkthrough calls and tutorial
 * events. Anything the listeners subscribe to or turn on in onStart is undone in their onStop.
 */
package com.telmezo.android.studio.tutorial.console;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telmezo.android.studio.R;
import com.telmezo.android.studio.common.FormatUtil;
import com.telmezo.android.studio.events.ApplicationEventQueues;
import com.telmezo.android.studio.events.actions.UserActionTutorialEvent;
import com.telmezo.android.studio.tutorial.Walkthrough;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.rx.DefaultConsumer;
import com.telmezo.data.rx.RxSchedulers;
import com.telmezo.lib.audio.console.ConsoleManager;
import com.telmezo.lib.audio.console.media.MediaFile;
import com.telmezo.lib.audio.console.mixer.MixerEffectsListener;
import com.telmezo.lib.audio.console.mixer.MixerEffectsMainThreadListener;
import com.telmezo.lib.audio.console.recorder.ConsoleRecorderState;
import com.telmezo.lib.events.ConsoleEventQueues;
import com.telmezo.lib.events.ConsoleRecorderStateEvent;
import com.telmezo.recording.events.DraftStateChangeEvent;
import com.telmezo.recording.events.RecordingEventQueues;

import io.reactivex.disposables.Disposable;

public abstract class CoachMarkDialogFactory {
	/**
	 * Coach marks are compared by identity, and any value outside the seven handled ones yields
	 * null with no listeners registered; ConsoleWalkthrough.showStepDialog then shows nothing and
	 * keeps its previous dialog reference.
	 */
	public static CoachMarkDialog buildCoachMarkDialog(Activity hostActivity, final CoachMark coachMark, final Walkthrough walkthrough, final ConsoleManager consoleManager, final EventBus bus) {
		CoachMarkDialog dialog = null;
		// Final and assigned in every branch, so it is definitely set before the result listener
		// is built; it tags the complete or abort event published for this dialog.
		final UserActionTutorialEvent.Step userActionStep;
		
		if (coachMark == CoachMark.CONSOLE_TUTORIAL_1_WELCOME) {
			dialog = new CoachMarkDialog(
				hostActivity,
				R.layout.coachmark_console_tutorial_1,
				new OnCoachMarkLifecycleListener() {
					@Override
					public void onCreate(CoachMarkDialog dialog) {
						super.onCreate(dialog);
						
						TextView text = (TextView) dialog.findViewById(R.id.coachmark_text_2);
						text.setText(FormatUtil.fromHtml(dialog.getContext(), 2132017282));
					}

					@Override
					public void onStart(final CoachMarkDialog dialog) {
						// The base onStart stores a weak reference to the dialog, so each override
						// calls super first.
						super.onStart(dialog);
						
						Button button = (Button) dialog.findViewById(R.id.coachmark_start_button);
						button.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								// A dismiss() without a prior cancel() is reported as a completed
								// step, so this button advances the tutorial.
								dialog.dismiss();
							}
						});
					}
				}
			);
			
			userActionStep = UserActionTutorialEvent.Step.START;
		}
		else if (coachMark == CoachMark.CONSOLE_TUTORIAL_2_REC_OFFLINE) {
			dialog = new CoachMarkDialog(
				hostActivity,
				R.layout.coachmark_console_tutorial_2,
				new OnCoachMarkLifecycleListener() {
					// Held across the callbacks so the subscription made in onStart can be
					// disposed in onStop.
					Disposable _disposable;
					
					@Override
					public void onStart(final CoachMarkDialog dialog) {
						super.onStart(dialog);

						// Recorder state events are observed on the main thread; only STARTED
						// dismisses the dialog, and every other state leaves it open.
						_disposable = bus.queue(ConsoleEventQueues.CONSOLE_RECORDER_STATE_CHANGE)
							.observeOn(RxSchedulers.mainThread())
							.subscribe(new DefaultConsumer<ConsoleRecorderStateEvent>() {
								protected void _accept(ConsoleRecorderStateEvent event) {
									if (event.getState() == ConsoleRecorderState.STARTED) {
										dialog.dismiss();
									}
								};
							});
					}

					@Override
					public void onStop(CoachMarkDialog dialog) {
						// Disposing here keeps a recorder event from dismissing a dialog that has
						// already stopped; it runs before super.onStop clears the dialog
						// reference.
						_disposable.dispose();
						
						super.onStop(dialog);
					}
				}
			);
			
			userActionStep = UserActionTutorialEvent.Step.REC;
		}
		else if (coachMark == CoachMark.CONSOLE_TUTORIAL_3_SPEAK) {
			dialog = new CoachMarkDialog(
				hostActivity,
				R.layout.coachmark_console_tutorial_3,
				new OnCoachMarkLifecycleListener() {
					@Override
					public void onStart(final CoachMarkDialog dialog) {
						super.onStart(dialog);
						// Microphone output is turned on for the speak step; the effects step
						// turns it off in its onStart and back on in its onStop.
						consoleManager.getMicrophone().setOutputEnabled(true);
						
						((Button) dialog.findViewById(R.id.coachmark_next_button)).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
					}
				}
			);
			
			userActionStep = UserActionTutorialEvent.Step.SPEAK;
		}
		else if (coachMark == CoachMark.CONSOLE_TUTORIAL_4_EFFECTS) {
			dialog = new CoachMarkDialog(
				hostActivity,
				R.layout.coachmark_console_tutorial_4,
				new OnCoachMarkLifecycleListener() {
					// Kept in a field so the same instance registered in onStart can be removed in
					// onStop.
					private MixerEffectsMainThreadListener _effectsListener;
					
					@Override
					public void onStart(final CoachMarkDialog dialog) {
						super.onStart(dialog);

						// Mute microphone
						consoleManager.getMicrophone().setOutputEnabled(false);
												
						// Dialog is closed on effect playback stop event
						_effectsListener = new MixerEffectsMainThreadListener(new MixerEffectsListener() {
							/**
							 * {@inheritDoc}
							 */
							@Override
							public void onSlotAutoduckActivityChange(int slot, boolean isAutoduckTriggered) {}
							
							/**
							 * {@inheritDoc}
							 */
							@Override
							public void onSlotLoaded(int slot, MediaFile mediaFile, boolean isAutoduckAvailable) {}

							/**
							 * {@inheritDoc}
							 */
							@Override
							public void onSlotPlayChange(int slot, MediaFile mediaFile) {
								// Start or other playback changes are ignored; the step finishes
								// only when a slot reports STOPPED, so the user has to play an
								// effect and let it stop.
								if (mediaFile.getPlaybackState() != MediaFile.PlaybackState.STOPPED) {
									return;
								}
								
								dialog.dismiss();
							}

							/**
							 * {@inheritDoc}
							 */
							@Override
							public void onSlotUpdated(int slot, MediaFile mediaFile) {}
						});
						consoleManager.getEffects().addListener(_effectsListener);
					}

					// Runs however the dialog closed, so the microphone is re-enabled even when
					// the user skips this step.
					@Override
					public void onStop(CoachMarkDialog dialog) {
						// Unmute microphone
						consoleManager.getMicrophone().setOutputEnabled(true);
						
						// Stop listening to effects events
						consoleManager.getEffects().removeListener(_effectsListener);
						_effectsListener = null;
						
						super.onStop(dialog);
					}					
				}
			);
			
			userActionStep = UserActionTutorialEvent.Step.EFFECT;
		}
		else if (coachMark == CoachMark.CONSOLE_TUTORIAL_5_PAUSE) {
			dialog = new CoachMarkDialog(
				hostActivity,
				R.layout.coachmark_console_tutorial_5,
				new OnCoachMarkLifecycleListener() {
					Disposable _disposable;
					
					@Override
					public void onStart(final CoachMarkDialog dialog) {
						super.onStart(dialog);

						_disposable = bus.queue(ConsoleEventQueues.CONSOLE_RECORDER_STATE_CHANGE)
							.observeOn(RxSchedulers.mainThread())
							.subscribe(new DefaultConsumer<ConsoleRecorderStateEvent>() {
								protected void _accept(ConsoleRecorderStateEvent event) {
									// Only PAUSED finishes this step.
									if (event.getState() == ConsoleRecorderState.PAUSED) {
										dialog.dismiss();
									}
								};
							});
					}

					@Override
					public void onStop(CoachMarkDialog dialog) {
						_disposable.dispose();
						
						super.onStop(dialog);
					}
				}
			);
			
			userActionStep = UserActionTutorialEvent.Step.PAUSE;
		}
		else if (coachMark == CoachMark.CONSOLE_TUTORIAL_6_STOP) {
			dialog = new CoachMarkDialog(
				hostActivity,
				R.layout.coachmark_console_tutorial_6,
				new OnCoachMarkLifecycleListener() {
					Disposable _disposable;
					
					@Override
					public void onStart(final CoachMarkDialog dialog) {
						super.onStart(dialog);

						_disposable = bus.queue(ConsoleEventQueues.CONSOLE_RECORDER_STATE_CHANGE)
							.observeOn(RxSchedulers.mainThread())
							.subscribe(new DefaultConsumer<ConsoleRecorderStateEvent>() {
								protected void _accept(ConsoleRecorderStateEvent event) {
									// Only STOPPED finishes this step.
									if (event.getState() == ConsoleRecorderState.STOPPED) {
										dialog.dismiss();
									}
								};
							});
					}

					@Override
					public void onStop(CoachMarkDialog dialog) {
						_disposable.dispose();
						
						super.onStop(dialog);
					}
				}
			);
			
			userActionStep = UserActionTutorialEvent.Step.STOP;
		}
		else if (coachMark == CoachMark.CONSOLE_TUTORIAL_7_SHARE) {
			dialog = new CoachMarkDialog(
					hostActivity,
					R.layout.coachmark_console_tutorial_7,
					new OnCoachMarkLifecycleListener() {
						Disposable _disposable;
						
						@Override
						public void onStart(final CoachMarkDialog dialog) {
							super.onStart(dialog);

							// Listens to draft state changes instead of the recorder; a draft
							// being added or removed both count as completing the last step.
							_disposable = bus.queue(RecordingEventQueues.DRAFT_STATE_CHANGE)
								.observeOn(RxSchedulers.mainThread())
								.subscribe(new DefaultConsumer<DraftStateChangeEvent>() {
									protected void _accept(DraftStateChangeEvent event) {
										// Draft added -> dismiss
										if (event.getState() == DraftStateChangeEvent.State.ADDED) {
											dialog.dismiss();
										}									

										// Draft removed -> dismiss
										if (event.getState() == DraftStateChangeEvent.State.REMOVED) {
											dialog.dismiss();
										}
									};
								});
						}

						@Override
						public void onStop(CoachMarkDialog dialog) {
							_disposable.dispose();
							
							super.onStop(dialog);
						}
					}
				);

			userActionStep = UserActionTutorialEvent.Step.SHARE;
		}
		else {
			// With no matching coach mark both dialog and step stay null, and the null dialog is
			// returned.
			userActionStep = null;
		}
		
		// Register a single listener in charge of updating the tutorial when the dialog returns a result
		if (dialog != null) {
			// One instance serves all three callbacks so the flag set in onCancel is still visible
			// in onDismiss; Android's Dialog.cancel() calls the cancel listener and then
			// dismisses, so onCancel always runs first.
			DialogOnResultListener resultListener = new DialogOnResultListener(walkthrough, userActionStep);
			dialog.setOnShowListener(resultListener);
			dialog.setOnCancelListener(resultListener);
			dialog.setOnDismissListener(resultListener);
		}
		
		return dialog;
	}
	
	/**
	 * Listener in charge of updating the status of a tutorial when
	 * the dialog return a result
	 *
	 */
	private static class DialogOnResultListener implements DialogInterface.OnShowListener, DialogInterface.OnDismissListener, DialogInterface.OnCancelListener {
		private final Walkthrough _walkthrough;
		private final UserActionTutorialEvent.Step _step;
		/**
		 * Set once by onCancel and never reset; each dialog gets its own listener, so the flag
		 * covers exactly one step.
		 */
		private boolean _cancelled;
		
		/**
		 * Constructor
		 * 
		 * @param walkthrough The tutorial
		 * @param step The step of the tutorial
		 */
		public DialogOnResultListener(Walkthrough walkthrough, UserActionTutorialEvent.Step step) {
			_walkthrough = walkthrough;
			_step = step;
			_cancelled = false;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void onCancel(DialogInterface dialog) {
			_cancelled = true;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void onDismiss(DialogInterface dialog) {
			// Example: the skip button calls cancel(), onCancel sets the flag, and this branch
			// publishes an abort event and calls onStepSkipped, which ConsoleWalkthrough ends as
			// skipped, or as aborted if abortStepDialog set its own flag first. A plain dismiss
			// takes the else branch, and onStepCompleted shows the next step's dialog, or ends the
			// tutorial as completed after the seventh.
			if (_cancelled) {
				_walkthrough.bus().publish(ApplicationEventQueues.USER_ACTION_TUTORIAL, UserActionTutorialEvent.abort(_step));
				_walkthrough.onStepSkipped();
			}
			else {
				_walkthrough.bus().publish(ApplicationEventQueues.USER_ACTION_TUTORIAL, UserActionTutorialEvent.complete(_step));
				_walkthrough.onStepCompleted();
			}
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public void onShow(DialogInterface dialog) {
			// Called for every step, but ConsoleWalkthrough only reports the tutorial as started
			// when its current step is WELCOME.
			_walkthrough.onStepStarted();
		}
	}
}
