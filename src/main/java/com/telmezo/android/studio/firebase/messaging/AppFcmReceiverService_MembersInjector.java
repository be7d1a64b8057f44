/*
 * Offers static setters that assign AppFcmReceiverService's three package-visible @Inject fields.
 * An injector can use them to fill the FcmManager, UserManager and NotificationsManager of an
 * existing service instance.
 */
package com.telmezo.android.studio.firebase.messaging;

import com.telmezo.data.fcm.FcmManager;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.notifications.NotificationsManager;

import dagger.MembersInjector;

public abstract class AppFcmReceiverService_MembersInjector implements MembersInjector<AppFcmReceiverService> {
  public static void inject_fcmManager(AppFcmReceiverService instance, FcmManager _fcmManager) {
    instance._fcmManager = _fcmManager;
  }

  public static void inject_userManager(AppFcmReceiverService instance,
      UserManager _userManager) {
    instance._userManager = _userManager;
  }

  public static void inject_notificationsManager(AppFcmReceiverService instance,
      NotificationsManager _notificationsManager) {
    instance._notificationsManager = _notificationsManager;
  }
}
