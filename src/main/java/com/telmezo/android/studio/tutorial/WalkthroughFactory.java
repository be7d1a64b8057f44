package com.telmezo.android.studio.tutorial;

import android.app.Activity;

import com.telmezo.android.studio.tutorial.console.ConsoleWalkthrough;
import com.telmezo.android.studio.tutorial.welcome.WelcomeWalkthrough;

/**
 * The Walkthrough factory is the only class that knows about implementation details such
 * as what concrete Walkthrough class to instantiate.
 */
public class WalkthroughFactory {
	
	/**
	 * Builds a new Walkthrough.
	 * 
	 * @param activity The activity to operate.
	 * @param walkthroughName The identifier of the walkthrough.
	 * @param listener The listener that will be notified about walkthrough events.
	 * @return The Walkthrough instance or null, if the walkthrough id is not correct. 
	 */
	public static Walkthrough buildWalktrough(Activity activity, String walkthroughName, WalkthroughListener listener) {
		// With the constant first, a null name returns null instead of throwing. The same name is
		// the manager's history key.
		if("Console_First_Tour".equals(walkthroughName)) {
			return new ConsoleWalkthrough(activity, listener);
		}
		if("Welcome_First_Tour".equals(walkthroughName)) {
			return new WelcomeWalkthrough(activity, listener);
		}
		
		return null;
	}
	
}
