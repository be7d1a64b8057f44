package com.telmezo.android.studio.system.draft;

import com.telmezo.data.bus.EventBus;

import dagger.MembersInjector;

/**
 * Static setters that assign PublishedSystemNotificationModule's injected fields one at a time; the fields must stay
 * non-private. Written by hand in the form of the other injectors (no annotation processor runs).
 */
public abstract class PublishedSystemNotificationModule_MembersInjector implements MembersInjector<PublishedSystemNotificationModule> {
  public static void inject_bus(PublishedSystemNotificationModule instance, EventBus _bus) {
    instance._bus = _bus;
  }
}
