package com.telmezo.android.studio.tutorial;

/**
 * Aborted follows abortStepDialog. The manager then resets the state to Unseen so the walkthrough
 * can run again.
 */
public interface WalkthroughListener {
	
	/**
	 * Called when the walkthrough execution starts.
	 */
	void onWalkthroughtStarted(Walkthrough walkthrough);
	
	/**
	 * Called when the walkthrough execution ends.
	 * 
	 * @param completed <code>true</code> if it has been completed or <code>false</code> if it
	 * has been skipped or canelled.
	 */
	void onWalkthroughtEnded(Walkthrough walkthrough, boolean completed);
	
	/**
	 * Called when the walkthrough has been completely aborted.
	 */
	void onWalkthroughtAborted(Walkthrough walkthrough);
	
}
