package com.telmezo.android.studio.coachmark;

import android.app.Activity;

/**
 * A set of steps.
 */
public abstract class Walkthrough {
	
	private final WalkthroughListener _listener;
	private final Activity _activity;

	/**
	 * The listener may be null; every notify method checks it.
	 */
	public Walkthrough(Activity activity, WalkthroughListener listener) { 
		_activity = activity;
		_listener = listener;
	}
	
	protected Activity _getActivity() {
		return _activity;
	}
	
	protected void _notifyWalkthroughtStarted() {
		if(_listener != null) {
			_listener.onWalkthroughtStarted();
		}
	}
	
	protected void _notifyWalkthroughtEnded(boolean completed) {
		if(_listener != null) {
			_listener.onWalkthroughtEnded(completed);
		}
	}
	
	protected void _notifyWalkthroughtAborted() {
		if(_listener != null) {
			_listener.onWalkthroughtAborted();
		}
	}
	
	// Walkthrough Contract methods
	
	public abstract void showStepDialog();

	public abstract void abortStepDialog();
	
	// Walkthrough Lifecycle methods
	
	protected abstract void onStepStarted();
	/**
	 * Called by the dialog result listener: completed after a plain dismiss, skipped after a
	 * cancel.
	 */
	protected abstract void onStepCompleted();
	protected abstract void onStepSkipped();
	
}
