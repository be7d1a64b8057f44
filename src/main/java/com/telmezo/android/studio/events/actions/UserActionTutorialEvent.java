/*
 * Describes one tutorial step that was either completed or aborted, built only through the two
 * factories, and derives its analytics event name from the step and the outcome.
 */
package com.telmezo.android.studio.events.actions;

import java.util.Locale;

/**
 * A step of the console tutorial that the user completed or aborted.
 */
public class UserActionTutorialEvent {

	public enum Step {
		START, REC, SPEAK, EFFECT, PAUSE, STOP, SHARE
	}

	private final Step _step;

	private final boolean _completed;

	private UserActionTutorialEvent(Step step, boolean completed) {
		_step = step;
		_completed = completed;
	}

	public static UserActionTutorialEvent complete(Step step) {
		return new UserActionTutorialEvent(step, true);
	}

	public static UserActionTutorialEvent abort(Step step) {
		return new UserActionTutorialEvent(step, false);
	}

	public Step getStep() {
		return _step;
	}

	public boolean isCompleted() {
		return _completed;
	}

	/**
	 * The analytics event name, e.g. "sp_studio_tutorial_rec_complete".
	 */
	public String generatedName() {
		// Locale.US keeps the lower-cased step name the same on every device. For example,
		// abort(Step.SHARE) gives "sp_studio_tutorial_share_abort".
		return "sp_studio_tutorial_" + _step.name().toLowerCase(Locale.US) + (_completed ? "_complete" : "_abort");
	}
}
