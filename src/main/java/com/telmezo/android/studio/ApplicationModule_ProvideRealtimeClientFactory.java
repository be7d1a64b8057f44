/*
 * Creates a RealtimeClient from the studio configuration, the EventBus and the NetworkService. get
 * resolves the three Providers and hands the results to the static provideRealtimeClient, which
 * calls the module and rejects null. Nothing is cached, so each get call resolves all three
 * dependencies again and asks the module for another client.
 */
package com.telmezo.android.studio;

import com.telmezo.android.studio.config.StudioAppConfig;
import com.telmezo.chat.realtime.RealtimeClient;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.network.NetworkService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideRealtimeClientFactory implements Factory<RealtimeClient> {
  private final ApplicationModule module;

  private final Provider<StudioAppConfig> appConfigProvider;

  private final Provider<EventBus> busProvider;

  private final Provider<NetworkService> networkServiceProvider;

  public ApplicationModule_ProvideRealtimeClientFactory(ApplicationModule module,
      Provider<StudioAppConfig> appConfigProvider, Provider<EventBus> busProvider,
      Provider<NetworkService> networkServiceProvider) {
    this.module = module;
    this.appConfigProvider = appConfigProvider;
    this.busProvider = busProvider;
    this.networkServiceProvider = networkServiceProvider;
  }

  @Override
  public RealtimeClient get() {
    // Arguments are evaluated left to right, so the config Provider is resolved first. If it
    // throws, the bus and network providers are never asked.
    return provideRealtimeClient(module, appConfigProvider.get(), busProvider.get(), networkServiceProvider.get());
  }

  public static ApplicationModule_ProvideRealtimeClientFactory create(ApplicationModule module,
      Provider<StudioAppConfig> appConfigProvider, Provider<EventBus> busProvider,
      Provider<NetworkService> networkServiceProvider) {
    return new ApplicationModule_ProvideRealtimeClientFactory(module, appConfigProvider, busProvider, networkServiceProvider);
  }

  public static RealtimeClient provideRealtimeClient(ApplicationModule instance,
      StudioAppConfig appConfig, EventBus bus, NetworkService networkService) {
    // A null from the module throws a NullPointerException with this message instead of being
    // returned.
    return Preconditions.checkNotNull(instance.provideRealtimeClient(appConfig, bus, networkService), "Cannot return null from a non-@Nullable @Provides method");
  }
}
