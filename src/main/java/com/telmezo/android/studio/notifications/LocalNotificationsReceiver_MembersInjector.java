/*
 * Holds the injector's single setter for LocalNotificationsReceiver, which stores the given event
 * bus on the instance without any checks.
 */
package com.telmezo.android.studio.notifications;

import com.telmezo.data.bus.EventBus;

import dagger.MembersInjector;

/**
 * Dagger member injector for LocalNotificationsReceiver's package-private fields.
 */
public abstract class LocalNotificationsReceiver_MembersInjector
    implements MembersInjector<LocalNotificationsReceiver> {
  public static void inject_bus(LocalNotificationsReceiver instance, EventBus _bus) {
    instance._bus = _bus;
  }
}
