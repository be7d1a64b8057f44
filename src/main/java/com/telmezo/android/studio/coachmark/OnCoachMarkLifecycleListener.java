/*
 * Remembers the dialog between onStart and onStop through a weak reference, so getDialog returns
 * it only while started and returns null once stopped or collected. Subclasses must call super in
 * both methods for this to hold.
 */
package com.telmezo.android.studio.coachmark;

import java.lang.ref.WeakReference;

public abstract class OnCoachMarkLifecycleListener {

	private WeakReference<CoachMarkDialog> _dialog;
	
    public void onStart(CoachMarkDialog dialog) {
        if(dialog == null) {
        	_dialog = null;
        }
    	else {
    		_dialog = new WeakReference<CoachMarkDialog>(dialog);
    	}
    }
    
    public void onStop(CoachMarkDialog dialog) {
    	_dialog = null;
    }
    
    public CoachMarkDialog getDialog() {
        return _dialog == null ? null : _dialog.get();
    }
	
}
