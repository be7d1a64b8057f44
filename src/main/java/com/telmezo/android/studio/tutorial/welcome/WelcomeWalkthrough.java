/*
 * Defines the welcome walkthrough: showing its step opens WelcomeActivity, whose lifecycle reports
 * back through onStepStarted, onStepCompleted and onStepSkipped. These map to a started
 * notification and to ended notifications with true or false. Its name must match the one
 * WelcomeActivity checks for, or that activity logs a warning.
 */
package com.telmezo.android.studio.tutorial.welcome;

import android.app.Activity;
import android.content.Intent;

import com.telmezo.android.studio.tutorial.Walkthrough;
import com.telmezo.android.studio.tutorial.WalkthroughListener;

/**
 * Welcome walkthrough.
 */
public class WelcomeWalkthrough extends Walkthrough {

	/**
	 * @see Walkthrough
	 */
	public WelcomeWalkthrough(Activity a, WalkthroughListener l) {
		super(a, l);
	}

	@Override
	public String getName() {
		return "Welcome_First_Tour";
	}

	@Override
	public void showStepDialog() {
		Intent intent = new Intent(_getActivity(), WelcomeActivity.class);
    	_getActivity().startActivity(intent);
	}
	
	@Override
	public void abortStepDialog() {
		// not supported
	}

	@Override
	public void onStepStarted() {
		_notifyWalkthroughtStarted();
	}

	@Override
	public void onStepCompleted() {
		_notifyWalkthroughtEnded(true);
	}

	@Override
	public void onStepSkipped() {
		_notifyWalkthroughtEnded(false);
	}
}
