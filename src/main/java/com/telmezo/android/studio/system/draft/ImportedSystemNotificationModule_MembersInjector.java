/*
 * Static setters assign the two @Inject fields directly, which is why those fields are
 * package-private rather than private.
 */
package com.telmezo.android.studio.system.draft;

import com.telmezo.data.appstate.AppStateManager;
import com.telmezo.data.bus.EventBus;

import dagger.MembersInjector;

public abstract class ImportedSystemNotificationModule_MembersInjector implements MembersInjector<ImportedSystemNotificationModule> {
  public static void inject_bus(ImportedSystemNotificationModule instance, EventBus _bus) {
    instance._bus = _bus;
  }

  public static void inject_appStateManager(ImportedSystemNotificationModule instance,
      AppStateManager _appStateManager) {
    instance._appStateManager = _appStateManager;
  }
}
