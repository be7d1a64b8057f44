/*
 * Static setters that each assign one injected field of AppFirebaseMessagingService directly.
 * Because they write package-visible fields, the class must stay in the service's package.
 */
package com.telmezo.android.studio.firebase.messaging;

import com.telmezo.android.studio.intercom.IntercomManager;
import com.telmezo.data.fcm.FcmManager;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.notifications.NotificationsManager;

import dagger.MembersInjector;

/**
 * The class is abstract, so only its static methods are called. Each assigns its dependency with
 * no null check and replaces whatever the field held before.
 */
public abstract class AppFirebaseMessagingService_MembersInjector implements MembersInjector<AppFirebaseMessagingService> {
  public static void inject_intercomManager(AppFirebaseMessagingService instance,
      IntercomManager _intercomManager) {
    instance._intercomManager = _intercomManager;
  }

  public static void inject_userManager(AppFirebaseMessagingService instance,
      UserManager _userManager) {
    instance._userManager = _userManager;
  }

  public static void inject_notificationsManager(AppFirebaseMessagingService instance,
      NotificationsManager _notificationsManager) {
    instance._notificationsManager = _notificationsManager;
  }

  public static void inject_fcmManager(AppFirebaseMessagingService instance,
      FcmManager _fcmManager) {
    instance._fcmManager = _fcmManager;
  }
}
