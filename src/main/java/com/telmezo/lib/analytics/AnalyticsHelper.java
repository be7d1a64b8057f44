package com.telmezo.lib.analytics;

import com.telmezo.lib.managers.Managers;

/**
 * Static shortcuts to the GoogleAnalyticsManager registered in Managers.
 */
public class AnalyticsHelper {
	/**
	 * Start tracking a view. Each activity that has a different layout should
	 * have a different view name.
	 * 
	 * @param viewName Caller activity name
	 */
	public static void startTrackingView(String viewName) {
		Managers.getManager(GoogleAnalyticsManager.class).startTrackingView(viewName);
	}

	/**
	 * Start tracking a view. Each activity that has a different layout should
	 * have a different view name. The suffix, when not null, is appended to the view name.
	 * 
	 * @param viewName Caller activity name
	 * @param appSuffix Suffix appended to the view name (may be null)
	 */
	public static void startTrackingView(String viewName, String appSuffix) {
		// A null suffix tracks the bare name. For example, "/welcome/2" with "_tab" becomes
		// "/welcome/2_tab".
		if(appSuffix == null) {
			startTrackingView(viewName);
		} else {
			Managers.getManager(GoogleAnalyticsManager.class).startTrackingView(viewName + appSuffix);
		}
	}

}
