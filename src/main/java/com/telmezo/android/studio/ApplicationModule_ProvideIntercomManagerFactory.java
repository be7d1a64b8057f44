/*
 * Supplies an IntercomManager that ApplicationModule builds from a StudioAppConfig, an EventBus
 * and a UserManager. Building the factory only stores the module and the three providers. Each
 * get() resolves the providers in order and passes the values to the static
 * provideIntercomManager, which forwards them to the module and rejects a null manager.
 */
package com.telmezo.android.studio;

import com.telmezo.android.studio.config.StudioAppConfig;
import com.telmezo.android.studio.intercom.IntercomManager;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.UserManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideIntercomManagerFactory implements Factory<IntercomManager> {
  private final ApplicationModule module;

  private final Provider<StudioAppConfig> appConfigProvider;

  private final Provider<EventBus> busProvider;

  private final Provider<UserManager> userManagerProvider;

  public ApplicationModule_ProvideIntercomManagerFactory(ApplicationModule module,
      Provider<StudioAppConfig> appConfigProvider, Provider<EventBus> busProvider,
      Provider<UserManager> userManagerProvider) {
    this.module = module;
    this.appConfigProvider = appConfigProvider;
    this.busProvider = busProvider;
    this.userManagerProvider = userManagerProvider;
  }

  @Override
  public IntercomManager get() {
    // The app config is resolved first, then the bus, then the user manager, matching the module
    // method's parameter order.
    return provideIntercomManager(module, appConfigProvider.get(), busProvider.get(), userManagerProvider.get());
  }

  public static ApplicationModule_ProvideIntercomManagerFactory create(ApplicationModule module,
      Provider<StudioAppConfig> appConfigProvider, Provider<EventBus> busProvider,
      Provider<UserManager> userManagerProvider) {
    return new ApplicationModule_ProvideIntercomManagerFactory(module, appConfigProvider, busProvider, userManagerProvider);
  }

  public static IntercomManager provideIntercomManager(ApplicationModule instance,
      StudioAppConfig appConfig, EventBus bus, UserManager userManager) {
    // Callers that hold the three values can call this directly; the null check still applies and
    // throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideIntercomManager(appConfig, bus, userManager));
  }
}
