package com.telmezo.android.studio.system.local;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.locale.LocaleService;

import dagger.MembersInjector;

/**
 * Static setters that assign LocalSystemNotificationModule's injected fields one at a time; the fields must stay
 * non-private. Written by hand in the form of the other injectors (no annotation processor runs).
 */
public abstract class LocalSystemNotificationModule_MembersInjector implements MembersInjector<LocalSystemNotificationModule> {
  public static void inject_bus(LocalSystemNotificationModule instance, EventBus _bus) {
    instance._bus = _bus;
  }

  public static void inject_localeService(LocalSystemNotificationModule instance, LocaleService _localeService) {
    instance._localeService = _localeService;
  }
}
