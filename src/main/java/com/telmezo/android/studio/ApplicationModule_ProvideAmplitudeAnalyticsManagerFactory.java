/*
 * Builds the Amplitude analytics manager on demand. get() reads a value from each of the three
 * providers at the moment of the call and passes them, with the module, to the static provide
 * method. That method runs the module's own provide method and rejects a null result. The factory
 * holds only the module and the providers, so any sharing of the bus, config or user manager is
 * decided by those providers.
 */
package com.telmezo.android.studio;

import com.telmezo.android.studio.amplitude.AmplitudeAnalyticsManager;
import com.telmezo.android.studio.config.StudioAppConfig;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.UserManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Produces AmplitudeAnalyticsManager from EventBus, StudioAppConfig and UserManager. No instance
 * is held, so each get() reaches the module again.
 */
public final class ApplicationModule_ProvideAmplitudeAnalyticsManagerFactory implements Factory<AmplitudeAnalyticsManager> {
  /**
   * This is the module whose provide method does the construction; every get() uses the same
   * module.
   */
  private final ApplicationModule module;

  private final Provider<EventBus> busProvider;

  private final Provider<StudioAppConfig> appConfigProvider;

  private final Provider<UserManager> userManagerProvider;

  public ApplicationModule_ProvideAmplitudeAnalyticsManagerFactory(ApplicationModule module,
      Provider<EventBus> busProvider, Provider<StudioAppConfig> appConfigProvider,
      Provider<UserManager> userManagerProvider) {
    this.module = module;
    this.busProvider = busProvider;
    this.appConfigProvider = appConfigProvider;
    this.userManagerProvider = userManagerProvider;
  }

  /**
   * Does the same as the constructor: it only stores the providers, so none of them is asked for a
   * value until get() runs.
   */
  public static ApplicationModule_ProvideAmplitudeAnalyticsManagerFactory create(
      ApplicationModule module, Provider<EventBus> busProvider,
      Provider<StudioAppConfig> appConfigProvider, Provider<UserManager> userManagerProvider) {
    return new ApplicationModule_ProvideAmplitudeAnalyticsManagerFactory(module, busProvider, appConfigProvider, userManagerProvider);
  }

  /**
   * Needs no factory instance, only ready-made dependencies. checkNotNullFromProvides throws if
   * the module's method returns null, so callers never receive null.
   */
  public static AmplitudeAnalyticsManager provideAmplitudeAnalyticsManager(ApplicationModule module,
      EventBus bus, StudioAppConfig appConfig, UserManager userManager) {
    return Preconditions.checkNotNullFromProvides(module.provideAmplitudeAnalyticsManager(bus, appConfig, userManager));
  }

  @Override
  public AmplitudeAnalyticsManager get() {
    // The providers are read in argument order (bus, config, user manager) on every call.
    return provideAmplitudeAnalyticsManager(module, busProvider.get(), appConfigProvider.get(), userManagerProvider.get());
  }
}
