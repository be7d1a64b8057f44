package com.telmezo.lib.analytics;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wraps one tracker. Any exception from it disables tracking for this manager's lifetime, and
 * every later call becomes a no-op.
 */
public class GoogleAnalyticsManager {
	private final Logger _logger = LoggerFactory.getLogger(GoogleAnalyticsManager.class);
	
	private boolean _enabled;
	private boolean _sessionStarted;
	private Tracker _gaTracker;
	
	public GoogleAnalyticsManager(Context context, boolean enabled, String trackingId) {
		_enabled = enabled;
		_sessionStarted = false;

		if(_enabled) {
			try {
				GoogleAnalytics ga = GoogleAnalytics.getInstance(context);
				_gaTracker = ga.newTracker(trackingId);

				// Flush the logs more frequently
				GoogleAnalytics.getInstance(context).setLocalDispatchPeriod(30);
			} catch(Exception e) {
				_logger.error("Unable to init GoogleAnalytics tracker", e);
				// The tracker may be unset here. Disabling keeps the other methods from touching
				// it.
				_enabled = false;
			}
		}
	}

	/**
	 * Start tracking a view, starting a new analytics session on the first call
	 * 
	 * @param viewName Caller activity name
	 */
	public synchronized void startTrackingView(String viewName) {
		if(_enabled) {
			if(viewName == null) {
				_logger.warn("viewName parameter must not be null");
				
			} else {
				try {
					// Start a new session on the first request
					if(!_sessionStarted) {
						// Set before sending, so only the first valid view of this manager's
						// lifetime sends the new-session hit.
						_sessionStarted = true;
	
						_logger.debug("Tracking session started");
						_gaTracker.send(new HitBuilders.AppViewBuilder().setNewSession().build());
					}
					
					_logger.debug("Start tracking view {}", viewName);
					_gaTracker.setScreenName(viewName);
					_gaTracker.send(new HitBuilders.AppViewBuilder().build());
				} catch(Exception e) {
					_logger.error("Unable to track view start {}", viewName, e);
					_enabled = false;
				}
			}
		}
	}

	/**
	 * Stop tracking the current view
	 * 
	 * @param viewName Caller activity name
	 */
	public synchronized void stopTrackingView(String viewName) {
		if(_enabled) {
			try {
				_logger.debug("Stop tracking view {}", viewName);
				
				// Clear the screen name so later hits are not attributed to the stopped view.
				_gaTracker.setScreenName(null);
			} catch(Exception e) {
				_logger.error("Unable to track view stop", e);
				_enabled = false;
			}
		}
	}
}
