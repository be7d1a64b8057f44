package com.telmezo.android.studio.tutorial.welcome;

/**
 * Receives actions from inside a step that affect the whole welcome flow.
 */
public interface WelcomeStepListener {
	/**
	 * Informed every time the user press the close button
	 */
	public void onClose();
}
