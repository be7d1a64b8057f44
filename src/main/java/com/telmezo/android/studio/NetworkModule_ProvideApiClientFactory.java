/*
 * Builds the ApiClient for dependency injection by taking an OkHttpClient, the app config, the
 * locale service and the event bus from their providers and passing them to
 * NetworkModule.provideApiClient. The get method resolves all four providers each time it is
 * called, then calls the static provideApiClient, which rejects a null result from the module. The
 * static create method is an alternative to calling the constructor.
 */
package com.telmezo.android.studio;

import com.telmezo.android.studio.config.StudioAppConfig;
import com.telmezo.data.api.ApiClient;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.locale.LocaleService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class NetworkModule_ProvideApiClientFactory implements Factory<ApiClient> {
  /**
   * Module instance whose provideApiClient method does the actual construction; this class only
   * gathers its arguments.
   */
  private final NetworkModule module;

  private final Provider<OkHttpClient> clientProvider;

  private final Provider<StudioAppConfig> appConfigProvider;

  private final Provider<LocaleService> localeProvider;

  private final Provider<EventBus> busProvider;

  public NetworkModule_ProvideApiClientFactory(
      NetworkModule module,
      Provider<OkHttpClient> clientProvider,
      Provider<StudioAppConfig> appConfigProvider,
      Provider<LocaleService> localeProvider,
      Provider<EventBus> busProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.appConfigProvider = appConfigProvider;
    this.localeProvider = localeProvider;
    this.busProvider = busProvider;
  }

  public static NetworkModule_ProvideApiClientFactory create(NetworkModule module,
      Provider<OkHttpClient> clientProvider,
      Provider<StudioAppConfig> appConfigProvider,
      Provider<LocaleService> localeProvider,
      Provider<EventBus> busProvider) {
    return new NetworkModule_ProvideApiClientFactory(module, clientProvider, appConfigProvider, localeProvider, busProvider);
  }

  public static ApiClient provideApiClient(NetworkModule instance, OkHttpClient client,
      StudioAppConfig appConfig, LocaleService localeService, EventBus bus) {
    // checkNotNullFromProvides throws if the module method returns null, so a missing client fails
    // here and not later where it is used.
    return Preconditions.checkNotNullFromProvides(instance.provideApiClient(client, appConfig, localeService, bus));
  }

  @Override
  public ApiClient get() {
    // Providers are resolved in argument order on every call, and this class keeps no cached
    // result.
    return provideApiClient(module, clientProvider.get(), appConfigProvider.get(), localeProvider.get(), busProvider.get());
  }
}
