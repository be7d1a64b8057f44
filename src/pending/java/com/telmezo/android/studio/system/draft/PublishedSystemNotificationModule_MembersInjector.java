package com.telmezo.android.studio.system.draft;

import com.telmezo.data.bus.EventBus;

import dagger.MembersInjector;

public abstract class PublishedSystemNotificationModule_MembersInjector implements MembersInjector<PublishedSystemNotificationModule> {
  public static void inject_bus(PublishedSystemNotificationModule instance, EventBus _bus) {
    instance._bus = _bus;
  }
}
