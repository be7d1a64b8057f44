/*
 * Supplies a TosManager by resolving an EventBus and a UserManager from their providers and
 * passing them to the module's provideTosManager method. get resolves both providers, bus first,
 * and delegates to the static helper, which turns a null from the module into a
 * NullPointerException.
 */
package com.telmezo.android.studio;

import com.telmezo.android.studio.tos.TosManager;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.UserManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideTosManagerFactory implements Factory<TosManager> {
  private final ApplicationModule module;

  private final Provider<EventBus> busProvider;

  private final Provider<UserManager> userManagerProvider;

  public ApplicationModule_ProvideTosManagerFactory(ApplicationModule module,
      Provider<EventBus> busProvider, Provider<UserManager> userManagerProvider) {
    this.module = module;
    this.busProvider = busProvider;
    this.userManagerProvider = userManagerProvider;
  }

  @Override
  public TosManager get() {
    // Every call resolves both providers afresh and calls the module again; any single-instance
    // behaviour must come from elsewhere.
    return provideTosManager(module, busProvider.get(), userManagerProvider.get());
  }

  public static ApplicationModule_ProvideTosManagerFactory create(ApplicationModule module,
      Provider<EventBus> busProvider, Provider<UserManager> userManagerProvider) {
    return new ApplicationModule_ProvideTosManagerFactory(module, busProvider, userManagerProvider);
  }

  public static TosManager provideTosManager(ApplicationModule module, EventBus bus,
      UserManager userManager) {
    return Preconditions.checkNotNullFromProvides(module.provideTosManager(bus, userManager));
  }
}
