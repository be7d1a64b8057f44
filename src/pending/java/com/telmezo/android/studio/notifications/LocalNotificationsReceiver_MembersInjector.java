package com.telmezo.android.studio.notifications;

import com.telmezo.data.bus.EventBus;

import dagger.MembersInjector;

/**
 * Static setters that assign LocalNotificationsReceiver's injected fields one at a time; the fields must stay
 * non-private. Written by hand in the form of the other injectors (no annotation processor runs).
 */
public abstract class LocalNotificationsReceiver_MembersInjector implements MembersInjector<LocalNotificationsReceiver> {
  public static void inject_bus(LocalNotificationsReceiver instance, EventBus _bus) {
    instance._bus = _bus;
  }
}
