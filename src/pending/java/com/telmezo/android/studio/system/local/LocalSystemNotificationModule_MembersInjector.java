package com.telmezo.android.studio.system.local;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.locale.LocaleService;

import dagger.MembersInjector;

public abstract class LocalSystemNotificationModule_MembersInjector implements MembersInjector<LocalSystemNotificationModule> {
  public static void inject_bus(LocalSystemNotificationModule instance, EventBus _bus) {
    instance._bus = _bus;
  }

  public static void inject_localeService(LocalSystemNotificationModule instance,
      LocaleService _localeService) {
    instance._localeService = _localeService;
  }
}
