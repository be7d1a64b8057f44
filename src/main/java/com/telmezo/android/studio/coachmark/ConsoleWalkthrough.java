/*
 * Runs the console tutorial as a fixed sequence of seven steps, each mapped to one coach mark.
 * showStepDialog builds and shows the current step's dialog, passing itself so the dialog's show
 * and dismiss results come back as onStepStarted, onStepCompleted or onStepSkipped. A completion
 * advances and shows the next step, and passing the last step ends the walkthrough as completed. A
 * skip ends it as not completed, unless abortStepDialog has set the aborted flag, in which case it
 * reports an abort.
 */
package com.telmezo.android.studio.coachmark;

import android.app.Activity;

/**
 * The tutorial about how to use the production console.
 */
public class ConsoleWalkthrough extends Walkthrough {
	
	private enum Step {
		WELCOME(CoachMark.CONSOLE_TUTORIAL_1_WELCOME),
		REC_OFFLINE(CoachMark.CONSOLE_TUTORIAL_2_REC_OFFLINE),
		REC_MICROPHONE(CoachMark.CONSOLE_TUTORIAL_3_SPEAK),
		PLAY_EFFECT(CoachMark.CONSOLE_TUTORIAL_4_EFFECTS),
		PAUSE_REC(CoachMark.CONSOLE_TUTORIAL_5_PAUSE),
		STOP_REC(CoachMark.CONSOLE_TUTORIAL_6_STOP),
		SHARE_DRAFT(CoachMark.CONSOLE_TUTORIAL_7_SHARE);
		
		private final CoachMark _coachMark;
		
		Step(CoachMark coachmark) {
			_coachMark = coachmark;
		}
		
		public CoachMark getCoachMark() {
			return _coachMark;
		}
		
		public Step getNext() {
			// For SHARE_DRAFT, ordinal 6 is not below 7 - 1, so it returns null and the
			// walkthrough ends.
			return ordinal() < values().length - 1 ? values()[ordinal() + 1] : null;
		}
	}
	
	private Step _currentStep;
	private CoachMarkDialog _currentDialog;
	private boolean _aborted;
	
	public ConsoleWalkthrough(Activity activity, WalkthroughListener listener) {
		super(activity, listener);
		_currentStep = Step.WELCOME;
	}

	// Walkthrough implementation
	
	@Override
	public void showStepDialog() {
		CoachMarkDialog dialogToShow = CoachMarkDialogFactory.buildCoachMarkDialog(_getActivity(), _currentStep.getCoachMark(), this);
		if(dialogToShow != null) {
			_currentDialog = dialogToShow;
			_currentDialog.show();
		}
	}
	
	@Override
    public void abortStepDialog() {
		// The flag is set before cancel so the skip callback that follows reports an abort, and
		// any later completion no longer advances.
		_aborted = true;
		if(_currentDialog != null) {
			_currentDialog.cancel();
			_currentDialog = null;
		}
    }
	
	// Walkthrough Lifecycle methods

	protected void onStepStarted() {
		if(_currentStep == Step.WELCOME) {
			_notifyWalkthroughtStarted();
		}
	}
	
	protected void onStepCompleted() {
		if(!_aborted) {
			_currentStep = _currentStep.getNext();
			if(_currentStep == null) {
				_notifyWalkthroughtEnded(true);
			}
			else {
				showStepDialog();
			}
		}
	}
	
	protected void onStepSkipped() {
		if(_aborted) {
			_notifyWalkthroughtAborted();
		}
		else {
			_notifyWalkthroughtEnded(false);
		}
	}
	
}
