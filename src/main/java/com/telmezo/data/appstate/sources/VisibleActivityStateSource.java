/*
 * Reports the app as active while a started, not yet stopped activity is known. It listens to the
 * application's activity lifecycle, but only from the point it is attached to a manager. Only the
 * most recently started activity is held, through a weak reference, so an activity that has been
 * garbage-collected also counts as inactive.
 */
package com.telmezo.data.appstate.sources;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.telmezo.data.appstate.AppStateSource;

import java.lang.ref.WeakReference;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VisibleActivityStateSource extends AppStateSource implements Application.ActivityLifecycleCallbacks {
	
	// Instance
	private static final Logger LOGGER = LoggerFactory.getLogger(VisibleActivityStateSource.class);
	
	// Fields
	private WeakReference _currentActivity;
	private final Application _application;
	
	// Constructor
	public VisibleActivityStateSource(Application application) {
		_application = application;
	}
	
	// Abstracts
	@Override
	protected void _onAttached() {
		_application.registerActivityLifecycleCallbacks(this);
	}
	
	@Override
	public boolean isSourceActive() {
		return _currentActivity != null && _currentActivity.get() != null;
	}
	
	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		
	}
	
	@Override
	public void onActivityDestroyed(Activity activity) {
		
	}

	// Listeners
	@Override
	public void onActivityPaused(Activity activity) {
		
	}

	@Override
	public void onActivityResumed(Activity activity) {
		
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		
	}

	@Override
	public void onActivityStarted(Activity activity) {
		LOGGER.debug("activity started {}", activity);
		
		// Each start replaces the previous activity, which the stop check below depends on.
		_currentActivity = new WeakReference(activity);
		
		notifySourceStateChanged();
	}

	@Override
	public void onActivityStopped(Activity activity) {
		LOGGER.debug("activity stopped {}", activity);

		// A stop for any activity other than a still-live current one is ignored. For example, if
		// A starts and then B starts, A's later stop leaves B current and the source active.
		if (_currentActivity != null && _currentActivity.get() != null && _currentActivity.get() != activity) {
			return;
		}
		
		_currentActivity = null;
		
		notifySourceStateChanged();
	}
}
