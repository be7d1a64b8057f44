package com.telmezo.android.studio.system.console;

import com.telmezo.data.bus.EventBus;

import dagger.MembersInjector;

public abstract class ConsoleSystemNotificationModule_MembersInjector implements MembersInjector<ConsoleSystemNotificationModule> {
  public static void inject_bus(ConsoleSystemNotificationModule instance, EventBus _bus) {
    instance._bus = _bus;
  }
}
