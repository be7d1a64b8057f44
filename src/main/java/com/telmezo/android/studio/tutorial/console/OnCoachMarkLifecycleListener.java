/*
 * Base for the per-step dialog callbacks: onCreate does nothing, onStart keeps a weak reference to
 * the dialog and onStop drops it, so subclasses call super.
 */
package com.telmezo.android.studio.tutorial.console;

import java.lang.ref.WeakReference;

public abstract class OnCoachMarkLifecycleListener {
	private WeakReference _dialog;
	
	public OnCoachMarkLifecycleListener() {
		_dialog = null;
	}
	
	public void onCreate(CoachMarkDialog dialog) {}
	
	public void onStart(CoachMarkDialog dialog) {
		if (dialog == null) {
			_dialog = null;
		}
		else {
			// The weak reference leaves the listener from keeping the dialog alive after it is
			// gone.
			_dialog = new WeakReference(dialog);
		}
	}
	
	public void onStop(CoachMarkDialog dialog) {
		_dialog = null;
	}
}
