package com.telmezo.android.studio.system.console;

import com.telmezo.data.bus.EventBus;

import dagger.MembersInjector;

/**
 * Static setters that assign ConsoleSystemNotificationModule's injected fields one at a time; the fields must stay
 * non-private. Written by hand in the form of the other injectors (no annotation processor runs).
 */
public abstract class ConsoleSystemNotificationModule_MembersInjector implements MembersInjector<ConsoleSystemNotificationModule> {
  public static void inject_bus(ConsoleSystemNotificationModule instance, EventBus _bus) {
    instance._bus = _bus;
  }
}
