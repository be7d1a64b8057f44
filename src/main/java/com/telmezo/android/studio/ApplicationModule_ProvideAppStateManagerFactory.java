/*
 * Supplies an AppStateManager that ApplicationModule builds from an EventBus and a
 * DraftPlayerManager. The constructor only stores the module and the two providers. get pulls one
 * value from each provider and routes them through the static provide method, which can also be
 * called when both dependencies are already at hand.
 */
package com.telmezo.android.studio;

import com.telmezo.data.appstate.AppStateManager;
import com.telmezo.data.bus.EventBus;
import com.telmezo.lib.drafts.DraftPlayerManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideAppStateManagerFactory implements Factory<AppStateManager> {
  private final ApplicationModule module;

  private final Provider<EventBus> busProvider;

  private final Provider<DraftPlayerManager> draftPlayerManagerProvider;

  public ApplicationModule_ProvideAppStateManagerFactory(ApplicationModule module,
      Provider<EventBus> busProvider, Provider<DraftPlayerManager> draftPlayerManagerProvider) {
    this.module = module;
    this.busProvider = busProvider;
    this.draftPlayerManagerProvider = draftPlayerManagerProvider;
  }

  public static ApplicationModule_ProvideAppStateManagerFactory create(ApplicationModule module,
      Provider<EventBus> busProvider, Provider<DraftPlayerManager> draftPlayerManagerProvider) {
    return new ApplicationModule_ProvideAppStateManagerFactory(module, busProvider, draftPlayerManagerProvider);
  }

  public static AppStateManager provideAppStateManager(ApplicationModule module, EventBus bus,
      DraftPlayerManager draftPlayerManager) {
    // A null return from the module method triggers a NullPointerException here instead of being
    // handed out.
    return Preconditions.checkNotNullFromProvides(module.provideAppStateManager(bus, draftPlayerManager));
  }

  @Override
  public AppStateManager get() {
    // The bus provider is queried before the draft player provider, following Java's left-to-right
    // argument order.
    return provideAppStateManager(module, busProvider.get(), draftPlayerManagerProvider.get());
  }
}
