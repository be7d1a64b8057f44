/*
 * Supplies a FirebaseAnalyticsManager that ApplicationModule builds from a Context, an EventBus, a
 * StudioAppConfig and a UserManager. Holding providers rather than values means none of the four
 * dependencies is created until get() runs, and each get() resolves all of them again. The static
 * provideFirebaseAnalyticsManager is the one path to the module method. It serves both get() and
 * callers that already hold the four values, and it turns a null result into a
 * NullPointerException.
 */
package com.telmezo.android.studio;

import android.content.Context;

import com.telmezo.android.studio.config.StudioAppConfig;
import com.telmezo.android.studio.firebase.analytics.FirebaseAnalyticsManager;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.UserManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideFirebaseAnalyticsManagerFactory implements Factory<FirebaseAnalyticsManager> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  private final Provider<EventBus> busProvider;

  private final Provider<StudioAppConfig> appConfigProvider;

  private final Provider<UserManager> userManagerProvider;

  public ApplicationModule_ProvideFirebaseAnalyticsManagerFactory(ApplicationModule module,
      Provider<Context> contextProvider, Provider<EventBus> busProvider,
      Provider<StudioAppConfig> appConfigProvider, Provider<UserManager> userManagerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.busProvider = busProvider;
    this.appConfigProvider = appConfigProvider;
    this.userManagerProvider = userManagerProvider;
  }

  @Override
  public FirebaseAnalyticsManager get() {
    // The values reach the module in the order of its parameters: context, bus, app config, user
    // manager.
    return provideFirebaseAnalyticsManager(module, contextProvider.get(), busProvider.get(), appConfigProvider.get(), userManagerProvider.get());
  }

  public static ApplicationModule_ProvideFirebaseAnalyticsManagerFactory create(
      ApplicationModule module, Provider<Context> contextProvider, Provider<EventBus> busProvider,
      Provider<StudioAppConfig> appConfigProvider, Provider<UserManager> userManagerProvider) {
    return new ApplicationModule_ProvideFirebaseAnalyticsManagerFactory(module, contextProvider, busProvider, appConfigProvider, userManagerProvider);
  }

  public static FirebaseAnalyticsManager provideFirebaseAnalyticsManager(
      ApplicationModule instance, Context context, EventBus bus, StudioAppConfig appConfig,
      UserManager userManager) {
    return Preconditions.checkNotNullFromProvides(instance.provideFirebaseAnalyticsManager(context, bus, appConfig, userManager));
  }
}
