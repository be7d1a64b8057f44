/*
 * Assigns an FcmManager to AppFcmTokenService's package-visible injected field through a static
 * setter.
 */
package com.telmezo.android.studio.firebase.messaging;

import com.telmezo.data.fcm.FcmManager;

import dagger.MembersInjector;

public abstract class AppFcmTokenService_MembersInjector implements MembersInjector<AppFcmTokenService> {
  public static void inject_fcmManager(AppFcmTokenService instance, FcmManager _fcmManager) {
    instance._fcmManager = _fcmManager;
  }
}
