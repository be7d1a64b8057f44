/*
 * Gives the FcmTokenService base class its FcmManager. onCreate fills that field through the
 * application injector after the base setup runs, so _getFcmManager returns null before then.
 */
package com.telmezo.android.studio.firebase.messaging;

import com.telmezo.android.studio.Application;
import com.telmezo.data.fcm.FcmManager;
import com.telmezo.data.fcm.FcmTokenService;

import javax.inject.Inject;

public class AppFcmTokenService extends FcmTokenService {

	@Inject FcmManager _fcmManager;

	@Override
	public void onCreate() {
		super.onCreate();

		Application.injector().inject(this);
	}

	@Override
	protected FcmManager _getFcmManager() {
		return _fcmManager;
	}
}
