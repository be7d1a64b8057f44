/*
 * Base for a walkthrough, holding its activity and listener. Subclasses report start, end and
 * abort through the protected notify methods, each of which does nothing when the listener is
 * null. The show and abort methods drive the step dialogs, and the three step callbacks receive
 * each dialog's result.
 */
package com.telmezo.android.studio.tutorial;

import android.app.Activity;

import com.telmezo.data.bus.EventBus;

import javax.inject.Inject;

/**
 * A set of steps.
 */
public abstract class Walkthrough {
	
	private final WalkthroughListener _listener;
	private final Activity _activity;

	/**
	 * Filled by field injection; bus() returns whatever has been injected, which is null until
	 * then.
	 */
	@Inject
	EventBus _bus;

	public Walkthrough(Activity activity, WalkthroughListener listener) { 
		_activity = activity;
		_listener = listener;
	}
	
	protected Activity _getActivity() {
		return _activity;
	}
	
	protected void _notifyWalkthroughtStarted() {
		if(_listener != null) {
			_listener.onWalkthroughtStarted(this);
		}
	}
	
	protected void _notifyWalkthroughtEnded(boolean completed) {
		if(_listener != null) {
			_listener.onWalkthroughtEnded(this, completed);
		}
	}
	
	protected void _notifyWalkthroughtAborted() {
		if(_listener != null) {
			_listener.onWalkthroughtAborted(this);
		}
	}
	
	public EventBus bus() {
		return _bus;
	}

	// Walkthrough Contract methods

	/**
	 * The walkthrough's id, also its key in the manager's history.
	 */
	public abstract String getName();
	
	/**
	 * Implementations show the dialog for the current step.
	 */
	public abstract void showStepDialog();

	/**
	 * Implementations cancel the showing dialog so that the walkthrough ends as aborted.
	 */
	public abstract void abortStepDialog();
	
	// Walkthrough Lifecycle methods
	
	public abstract void onStepStarted();
	public abstract void onStepCompleted();
	public abstract void onStepSkipped();
	
}
