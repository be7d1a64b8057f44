/*
 * Supplies a FacebookEventsManager by resolving a Context, an EventBus and a StudioAppConfig from
 * their providers and passing them to the module's provideFacebookEventsManager method. get
 * resolves the three providers in that order and delegates to the static helper, which can also be
 * called directly with values already in hand and which refuses to hand back a null manager.
 */
package com.telmezo.android.studio;

import android.content.Context;

import com.telmezo.android.studio.config.StudioAppConfig;
import com.telmezo.android.studio.facebook.FacebookEventsManager;
import com.telmezo.data.bus.EventBus;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideFacebookEventsManagerFactory implements Factory<FacebookEventsManager> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  private final Provider<EventBus> busProvider;

  private final Provider<StudioAppConfig> appConfigProvider;

  public ApplicationModule_ProvideFacebookEventsManagerFactory(ApplicationModule module,
      Provider<Context> contextProvider, Provider<EventBus> busProvider,
      Provider<StudioAppConfig> appConfigProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.busProvider = busProvider;
    this.appConfigProvider = appConfigProvider;
  }

  @Override
  public FacebookEventsManager get() {
    // Nothing is cached here: each call asks all three providers again and invokes the module
    // method again.
    return provideFacebookEventsManager(module, contextProvider.get(), busProvider.get(), appConfigProvider.get());
  }

  public static ApplicationModule_ProvideFacebookEventsManagerFactory create(
      ApplicationModule module, Provider<Context> contextProvider, Provider<EventBus> busProvider, Provider<StudioAppConfig> appConfigProvider) {
    return new ApplicationModule_ProvideFacebookEventsManagerFactory(module, contextProvider, busProvider, appConfigProvider);
  }

  public static FacebookEventsManager provideFacebookEventsManager(ApplicationModule module,
      Context context, EventBus bus, StudioAppConfig appConfig) {
    // checkNotNullFromProvides throws a NullPointerException when the module method returns null,
    // so callers never receive null.
    return Preconditions.checkNotNullFromProvides(module.provideFacebookEventsManager(context, bus, appConfig));
  }
}
