/*
 * Provides a FirebaseCrashlyticsClient that ApplicationModule creates from an EventBus, a
 * UserManager and a StudioAppConfig. The constructor only records the module and the three
 * providers. get resolves the providers and calls the static provide method, which makes the
 * module call and the null check. Code that already has the three objects can use the static
 * method without going through providers.
 */
package com.telmezo.android.studio;

import com.telmezo.android.studio.config.StudioAppConfig;
import com.telmezo.android.studio.firebase.crashlytics.FirebaseCrashlyticsClient;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.UserManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideCrashlyticsClientFactory implements Factory<FirebaseCrashlyticsClient> {
  private final ApplicationModule module;

  private final Provider<EventBus> busProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<StudioAppConfig> appConfigProvider;

  public ApplicationModule_ProvideCrashlyticsClientFactory(ApplicationModule module,
      Provider<EventBus> busProvider, Provider<UserManager> userManagerProvider,
      Provider<StudioAppConfig> appConfigProvider) {
    this.module = module;
    this.busProvider = busProvider;
    this.userManagerProvider = userManagerProvider;
    this.appConfigProvider = appConfigProvider;
  }

  public static ApplicationModule_ProvideCrashlyticsClientFactory create(ApplicationModule module,
      Provider<EventBus> busProvider, Provider<UserManager> userManagerProvider,
      Provider<StudioAppConfig> appConfigProvider) {
    return new ApplicationModule_ProvideCrashlyticsClientFactory(module, busProvider, userManagerProvider, appConfigProvider);
  }

  public static FirebaseCrashlyticsClient provideCrashlyticsClient(ApplicationModule module,
      EventBus bus, UserManager userManager, StudioAppConfig appConfig) {
    // Throws NullPointerException if the module hands back null, so injected clients are never
    // null.
    return Preconditions.checkNotNullFromProvides(module.provideCrashlyticsClient(bus, userManager, appConfig));
  }

  @Override
  public FirebaseCrashlyticsClient get() {
    // Lookups run left to right on each call: bus, then user manager, then app config.
    return provideCrashlyticsClient(module, busProvider.get(), userManagerProvider.get(), appConfigProvider.get());
  }
}
