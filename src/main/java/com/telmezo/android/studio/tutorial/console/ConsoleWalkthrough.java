package com.telmezo.android.studio.tutorial.console;

import android.app.Activity;
import android.app.Dialog;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.tutorial.Walkthrough;
import com.telmezo.android.studio.tutorial.WalkthroughListener;
import com.telmezo.data.bus.EventBus;
import com.telmezo.lib.audio.console.ConsoleManager;

import javax.inject.Inject;

/**
 * Console tutorial.
 * 
 * @see CoachMarkDialog
 *
 */
public class ConsoleWalkthrough extends Walkthrough {
	/**
	 * Tutorial steps.
	 * <p>
	 * Each step is represented by a {@link CoachMark} dialog which the user could skip.
	 * Skipping a step ends the tutorial as skipped, while aborting it ends the tutorial
	 * as aborted.
	 * 
	 */
	private enum Step {
		WELCOME(CoachMark.CONSOLE_TUTORIAL_1_WELCOME),
		REC_OFFLINE(CoachMark.CONSOLE_TUTORIAL_2_REC_OFFLINE),
		REC_MICROPHONE(CoachMark.CONSOLE_TUTORIAL_3_SPEAK),
		PLAY_EFFECT(CoachMark.CONSOLE_TUTORIAL_4_EFFECTS),
		PAUSE_REC(CoachMark.CONSOLE_TUTORIAL_5_PAUSE),
		STOP_REC(CoachMark.CONSOLE_TUTORIAL_6_STOP),
		SHARE_DRAFT(CoachMark.CONSOLE_TUTORIAL_7_SHARE);
		
		private final CoachMark _coachMark; 
		
		/**
		 * Constructor.
		 * 
		 * @param coachMark The step associated coach mark.
		 */
		private Step(CoachMark coachMark) {
			_coachMark = coachMark;
		}
		
		/**
		 * Return the coach mark associated to the step.
		 * 
		 * @return CoachMark.
		 */
		public CoachMark getCoachMark() {
			return _coachMark;
		}
		
		/**
		 * Return the next step or null if the step is the last one.
		 * 
		 * @return Step.
		 */
		public Step getNext() {
			// Declaration order is the tour order. For example, SHARE_DRAFT has ordinal 6 of 7
			// values, so its next step is null.
			return ordinal() < values().length - 1 ? values()[ordinal() + 1] : null;
		}
	}
	
	@Inject EventBus _bus;
	@Inject ConsoleManager _consoleManager;
	/**
	 * Once set, completions are ignored and the next skip ends the tour as aborted.
	 */
	private boolean _aborted;
	private Step _currentStep;
	private CoachMarkDialog _currentDialog;
	
	/**
	 * Constructor.
	 * 
	 * @param activity The parent activity which started the tutorial.
	 * @param listener The {@link WalkthroughListener}.
	 */
	public ConsoleWalkthrough(Activity activity, WalkthroughListener listener) {
		super(activity, listener);
		// The injected fields are null until this call, so nothing in super may use them.
		Application.injector().inject(this);
		
		_currentStep = Step.WELCOME;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void abortStepDialog() {
		// The flag is set before cancel(), so the dismiss callback that cancel() triggers takes
		// the abort path.
		_aborted = true;
		
		if (_currentDialog != null) {
			_currentDialog.cancel();
			_currentDialog = null;
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getName() {
		return "Console_First_Tour";
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onStepCompleted() {
		if (_aborted) {
			return;
		}
		
		_currentStep = _currentStep.getNext();
		if (_currentStep == null) {
			// Reaching past the last step ends the tour as completed.
			_notifyWalkthroughtEnded(true);
			return;
		}
		
		showStepDialog();
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onStepSkipped() {
		if (_aborted) {
			// A skip caused by abortStepDialog is reported as an abort, which resets the state to
			// Unseen.
			_notifyWalkthroughtAborted();
			return;
		}

		_notifyWalkthroughtEnded(false);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onStepStarted() {
		if (_currentStep == Step.WELCOME) {
			// Only the first step reports the walkthrough as started.
			_notifyWalkthroughtStarted();
		}
	}
	
	/**
	 * Start the dialog
	 */
	@Override
	public void showStepDialog() {
		CoachMarkDialog dialog = CoachMarkDialogFactory.buildCoachMarkDialog(_getActivity(), _currentStep.getCoachMark(), this, _consoleManager, _bus);
		if (dialog == null) {
			// No dialog means no callback will advance the tour.
			return;
		}
		
		_currentDialog = dialog;
		_currentDialog.show();
	}
}
