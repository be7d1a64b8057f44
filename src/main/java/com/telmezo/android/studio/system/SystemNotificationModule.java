package com.telmezo.android.studio.system;

import android.content.Intent;

/**
 * A part of {@link SystemNotificationService} that owns some system notifications. The service
 * forwards its lifecycle and every start intent to each module.
 */
public interface SystemNotificationModule {

	/**
	 * Invoked when the owning service is created.
	 */
	void onCreate();

	/**
	 * Invoked when the owning service is destroyed.
	 */
	void onDestroy();

	/**
	 * Invoked for every intent the owning service is started with.
	 */
	void onIntent(Intent intent, int flags, int startId);
}
