/*
 * Builds a QueuesManager from an EventBus, a DatabaseManager, a NetworkService and an
 * AppStateManager. The constructor or create stores the module and the four Providers. get
 * resolves each Provider and passes the results to the static provideQueuesManager, which calls
 * the module and rejects a null result. The factory holds no built instance, so every get call
 * resolves all four providers and invokes the module method again.
 */
package com.telmezo.android.studio;

import com.telmezo.data.appstate.AppStateManager;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.database.DatabaseManager;
import com.telmezo.data.network.NetworkService;
import com.telmezo.data.queues.QueuesManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideQueuesManagerFactory implements Factory<QueuesManager> {
  private final ApplicationModule module;

  private final Provider<EventBus> busProvider;

  private final Provider<DatabaseManager> databaseProvider;

  private final Provider<NetworkService> networkProvider;

  private final Provider<AppStateManager> appStateProvider;

  public ApplicationModule_ProvideQueuesManagerFactory(ApplicationModule module,
      Provider<EventBus> busProvider, Provider<DatabaseManager> databaseProvider,
      Provider<NetworkService> networkProvider, Provider<AppStateManager> appStateProvider) {
    this.module = module;
    this.busProvider = busProvider;
    this.databaseProvider = databaseProvider;
    this.networkProvider = networkProvider;
    this.appStateProvider = appStateProvider;
  }

  @Override
  public QueuesManager get() {
    // Providers are asked left to right (bus, database, network, app state); an exception from one
    // stops the rest and no manager is built.
    return provideQueuesManager(module, busProvider.get(), databaseProvider.get(), networkProvider.get(), appStateProvider.get());
  }

  public static ApplicationModule_ProvideQueuesManagerFactory create(ApplicationModule module,
      Provider<EventBus> busProvider, Provider<DatabaseManager> databaseProvider,
      Provider<NetworkService> networkProvider, Provider<AppStateManager> appStateProvider) {
    return new ApplicationModule_ProvideQueuesManagerFactory(module, busProvider, databaseProvider, networkProvider, appStateProvider);
  }

  public static QueuesManager provideQueuesManager(ApplicationModule instance, EventBus bus,
      DatabaseManager databaseManager, NetworkService networkService,
      AppStateManager appStateManager) {
    // checkNotNull returns the module's result unchanged, or throws a NullPointerException with
    // this message when it is null.
    return Preconditions.checkNotNull(instance.provideQueuesManager(bus, databaseManager, networkService, appStateManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
