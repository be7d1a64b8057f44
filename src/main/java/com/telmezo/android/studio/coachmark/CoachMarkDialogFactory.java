package com.telmezo.android.studio.coachmark;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;

import com.telmezo.android.studio.R;
import com.telmezo.lib.audio.console.ConsoleManager;
import com.telmezo.lib.audio.console.media.MediaFile;
import com.telmezo.lib.audio.console.mixer.MixerEffects;
import com.telmezo.lib.audio.console.mixer.MixerEffectsListener;
import com.telmezo.lib.audio.console.mixer.MixerEffectsMainThreadListener;
import com.telmezo.lib.audio.console.recorder.ConsoleRecorderState;
import com.telmezo.lib.drafts.DraftFile;
import com.telmezo.lib.drafts.DraftStorageManager;
import com.telmezo.lib.drafts.DraftStorageManagerListener;
import com.telmezo.lib.drafts.DraftStorageManagerMainThreadListener;
import com.telmezo.lib.events.ConsoleRecorderStateEvent;
import com.telmezo.lib.events.DraftUploadAddEvent;
import com.telmezo.lib.managers.Managers;

import de.greenrobot.event.EventBus;

/**
 * A factory to create coachmark dialogs
 */
public class CoachMarkDialogFactory {

	/**
	 * The DialogOnResultListener class is attached to a dialog to notify when it's completed 
	 * or skipped. We have to do it because on Android, a dialog doesn't provide an API to 
	 * get access to the dismiss result (whether has been dimissed programmatically or the
	 * user has canelled it).
	 */
	private static class DialogOnResultListener implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener, DialogInterface.OnShowListener {

		private final Walkthrough _walkthrough;
		/**
		 * cancel() fires onCancel before onDismiss, so this flag is set by the time onDismiss
		 * reads it.
		 */
		private boolean _cancelled;

		public DialogOnResultListener(Walkthrough walkthrough) {
			_walkthrough = walkthrough;
			_cancelled = false;
		}

		@Override
		public void onShow(DialogInterface dialog) {
			// Fires on every show, once per step dialog.
			_walkthrough.onStepStarted();
		}
		
		@Override
		public void onDismiss(DialogInterface dialog) {
			// One we got hit we can say whether the tutorial step has been
			// completed or skipped
			if(_cancelled) {
				// Skip button, abortStepDialog and any other cancel() end up here.
				_walkthrough.onStepSkipped();
			}
			else {
				// Any plain dismiss() from a step's listener counts as completion.
				_walkthrough.onStepCompleted();
			}
		}
		
		@Override
		public void onCancel(DialogInterface dialog) {
			_cancelled = true;
		}
	}
	
	/**
	 * Builds a new coachmark dialog.
	 * 
	 * @param context The activity showing the dialog.
	 * @param id The coachmark id.
	 * @param walkthrough The walkthrough that will be notified about the tutorial step results. 
	 * 
	 * @return The coachmark dialog or null, if no dialog is available with specified id.  
	 */
	public static CoachMarkDialog buildCoachMarkDialog(Activity context, CoachMark id, Walkthrough walkthrough) {
		CoachMarkDialog dialog = null; 
		
		// An id without a case leaves dialog null, and null is returned.
		switch(id) {
			case CONSOLE_TUTORIAL_1_WELCOME:
				dialog = new CoachMarkDialog(context, R.layout.tutorial_part_1_layout, new OnCoachMarkLifecycleListener() {
					
					@Override
					public void onStart(final CoachMarkDialog futureDialog) {
						super.onStart(futureDialog);
						
						// The button exists only after setContentView in onCreate, which precedes
						// onStart.
						Button start = (Button)futureDialog.findViewById(R.id.TutorialPart1Start);
						start.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Complete the tutorial part when clicking on start button
								futureDialog.dismiss();
							}
						});
					}
					
				});
				break;
				
			case CONSOLE_TUTORIAL_2_REC_OFFLINE:
				dialog = new CoachMarkDialog(context, R.layout.tutorial_part_2_layout, new OnCoachMarkLifecycleListener() {
					
					@Override
					public void onStart(CoachMarkDialog dialog) {
						super.onStart(dialog);
						// Registered only while the dialog is started, so a hidden step ignores
						// recorder events.
						EventBus.getDefault().register(this);
					}

					@Override
					public void onStop(CoachMarkDialog dialog) {
						EventBus.getDefault().unregister(this);
						super.onStop(dialog);
					}
					
					// EventBus finds this public method by name and calls it on the main thread.
					public void onEventMainThread(ConsoleRecorderStateEvent event) {
				        // Only STARTED completes this step. getDialog() is set between onStart and
				        // onStop, which is also when this is registered.
				        if(event.getState() == ConsoleRecorderState.STARTED) {
				        	// Complete this tutorial section
				        	getDialog().dismiss();
				        }
				    }
				});
				break;
				
			case CONSOLE_TUTORIAL_3_SPEAK:
				dialog = new CoachMarkDialog(context, R.layout.tutorial_part_3_layout, new OnCoachMarkLifecycleListener() {

					@Override
					public void onStart(final CoachMarkDialog futureDialog) {
						super.onStart(futureDialog);
						
						Button next = (Button)futureDialog.findViewById(R.id.TutorialPart3Next);
						next.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Complete the tutorial part when clicking on next button
								futureDialog.dismiss();
							}
						});
					}
					
				});
				break;

			case CONSOLE_TUTORIAL_4_EFFECTS:
				dialog = new CoachMarkDialog(context, R.layout.tutorial_part_4_layout, new OnCoachMarkLifecycleListener() {

					private MixerEffectsMainThreadListener _effectsListener;
					
					@Override
					public void onStart(final CoachMarkDialog dialog) {
						super.onStart(dialog);
						
						// Turn off microphone output signal, otherwise it will hear its voice
						// recorded in realtime when playing the effect :-)
						ConsoleManager consoleManager = Managers.getManager(ConsoleManager.class);
						// Paired with the restore in onStop; without it the microphone output
						// would stay off after the step.
						consoleManager.getMicrophone().setOutputEnabled(false);
						
						// Setup listener to dismiss the dialog when the effect has 
						// been played
						MixerEffects mixerEffects = consoleManager.getEffects();
						// The wrapper is kept in a field so onStop removes the same instance that
						// was added.
						_effectsListener = new MixerEffectsMainThreadListener(new MixerEffectsListener() {
							@Override
							public void onSlotPlayChange(int slot, MediaFile mediaFile) {
								// Completes when any slot's playback reaches STOPPED.
								if(mediaFile.getPlaybackState() == MediaFile.PlaybackState.STOPPED) {
									dialog.dismiss();
								}
							}
							
							@Override
							public void onSlotUpdated(int slot, MediaFile mediaFile) {}
						});
						
						mixerEffects.addListener(_effectsListener);
					}

					@Override
					public void onStop(CoachMarkDialog dialog) {
						// Restore microphone output
						ConsoleManager consoleManager = Managers.getManager(ConsoleManager.class);
						consoleManager.getMicrophone().setOutputEnabled(true);
						
						// Remove listener
						MixerEffects effects = consoleManager.getEffects();
						effects.removeListener(_effectsListener);
						// Cleared after removal so no reference to the wrapper outlives the step.
						_effectsListener = null;

						super.onStop(dialog);
					}
	
				});
				break;
				
			case CONSOLE_TUTORIAL_5_PAUSE:
				dialog = new CoachMarkDialog(context, R.layout.tutorial_part_5_layout, new OnCoachMarkLifecycleListener() {
					@Override
					public void onStart(CoachMarkDialog dialog) {
						super.onStart(dialog);
						EventBus.getDefault().register(this);
					}

					@Override
					public void onStop(CoachMarkDialog dialog) {
						EventBus.getDefault().unregister(this);
						super.onStop(dialog);
					}
					
					public void onEventMainThread(ConsoleRecorderStateEvent event) {
				        // Only PAUSED completes this step; other recorder states are ignored.
				        if(event.getState() == ConsoleRecorderState.PAUSED) {
				        	// Complete this tutorial section
				        	getDialog().dismiss();
				        }
					}
				});
				break;

			case CONSOLE_TUTORIAL_6_STOP:
				dialog = new CoachMarkDialog(context, R.layout.tutorial_part_6_layout, new OnCoachMarkLifecycleListener() {
					@Override
					public void onStart(CoachMarkDialog dialog) {
						super.onStart(dialog);
						EventBus.getDefault().register(this);
					}

					@Override
					public void onStop(CoachMarkDialog dialog) {
						EventBus.getDefault().unregister(this);
						super.onStop(dialog);
					}
					
					public void onEventMainThread(ConsoleRecorderStateEvent event) {
				        // Only STOPPED completes this step.
				        if(event.getState() == ConsoleRecorderState.STOPPED) {
				        	// Complete this tutorial section
				        	getDialog().dismiss();
				        }
					}
				});
				break;
				
			case CONSOLE_TUTORIAL_7_SHARE:
				dialog = new CoachMarkDialog(context, R.layout.tutorial_part_7_layout, new OnCoachMarkLifecycleListener() {

					// The draft storage wrapper, added in onStart and removed in onStop.
					private DraftStorageManagerListener _listener;
					
					@Override
					public void onStart(final CoachMarkDialog futureDialog) {
						super.onStart(futureDialog);
						
						// Listen to draft files changes
						_listener = new DraftStorageManagerMainThreadListener(new DraftStorageManagerListener() {
							@Override
							public void onStorageUpdateOperation(DraftFile draft, DraftStorageManager.OperationState state) {}
							@Override
							public void onStorageLoadOperation(DraftStorageManager.LoadingState state) {}
							@Override
							public void onStorageAddOperation(DraftFile draft, DraftStorageManager.OperationState state) {}

							// Any delete callback completes the step, whatever its operation
							// state.
							@Override
							public void onStorageDeleteOperation(DraftFile draft, DraftStorageManager.OperationState state) {
								// Finish the tutorial when the draft has been deleted
								futureDialog.dismiss();
							}
						});
						Managers.getManager(DraftStorageManager.class).addListener(_listener);
						
						// Listen to shared draft
						EventBus.getDefault().register(this);
					}
					
					@Override
					public void onStop(CoachMarkDialog futureDialog) {
						// Undoes both registrations made in onStart.
						EventBus.getDefault().unregister(this);
						
						Managers.getManager(DraftStorageManager.class).removeListener(_listener);
						
						super.onStop(futureDialog);
					}
					
					// Any upload-add event completes the step; its content is not checked.
					public void onEventMainThread(DraftUploadAddEvent event) {
						// The draft has been correctly shared. We just finish the tutorial 
						// by dismissing this dialog
						getDialog().dismiss();
					}
					
				});
				break;
		}
		
		if(dialog != null) {
			// Attach a listener to the dialog in order to get the tutorial step result
			DialogOnResultListener listener = new DialogOnResultListener(walkthrough);
			dialog.setOnShowListener(listener);
			dialog.setOnCancelListener(listener);
			dialog.setOnDismissListener(listener);
		}
		
		return dialog;
	}
	
}
