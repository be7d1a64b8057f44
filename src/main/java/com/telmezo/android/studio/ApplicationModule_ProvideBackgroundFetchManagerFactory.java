/*
 * Supplies a BackgroundFetchManager that ApplicationModule assembles from an Android Context, an
 * EventBus and a PreferencesManager. The constructor stores the three providers unchanged. get
 * resolves them and forwards to the static provide method, which invokes the module and refuses a
 * null result. The static create method and the public constructor build identical instances.
 */
package com.telmezo.android.studio;

import android.content.Context;

import com.telmezo.android.studio.background.BackgroundFetchManager;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.PreferencesManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideBackgroundFetchManagerFactory implements Factory<BackgroundFetchManager> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  private final Provider<EventBus> busProvider;

  private final Provider<PreferencesManager> preferencesProvider;

  public ApplicationModule_ProvideBackgroundFetchManagerFactory(ApplicationModule module,
      Provider<Context> contextProvider, Provider<EventBus> busProvider,
      Provider<PreferencesManager> preferencesProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.busProvider = busProvider;
    this.preferencesProvider = preferencesProvider;
  }

  public static ApplicationModule_ProvideBackgroundFetchManagerFactory create(
      ApplicationModule module, Provider<Context> contextProvider, Provider<EventBus> busProvider,
      Provider<PreferencesManager> preferencesProvider) {
    return new ApplicationModule_ProvideBackgroundFetchManagerFactory(module, contextProvider, busProvider, preferencesProvider);
  }

  public static BackgroundFetchManager provideBackgroundFetchManager(ApplicationModule module,
      Context context, EventBus bus, PreferencesManager preferences) {
    // checkNotNullFromProvides returns the module's value unchanged, or throws
    // NullPointerException when it is null.
    return Preconditions.checkNotNullFromProvides(module.provideBackgroundFetchManager(context, bus, preferences));
  }

  @Override
  public BackgroundFetchManager get() {
    // Providers are read context first, then bus, then preferences, matching the module method's
    // parameter order.
    return provideBackgroundFetchManager(module, contextProvider.get(), busProvider.get(), preferencesProvider.get());
  }
}
