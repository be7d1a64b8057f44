/*
 * Supplies an ItunesClient by resolving an OkHttpClient and the app config and passing them to
 * NetworkModule.provideItunesClient. The static method holds the module call and the null check,
 * so get only gathers the arguments.
 */
package com.telmezo.android.studio;

import com.apple.itunes.ItunesClient;
import com.telmezo.android.studio.config.StudioAppConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class NetworkModule_ProvideItunesClientFactory implements Factory<ItunesClient> {
  private final NetworkModule module;

  /**
   * HTTP client handed to the module; which instance arrives depends on how the provider is bound.
   */
  private final Provider<OkHttpClient> clientProvider;

  private final Provider<StudioAppConfig> appConfigProvider;

  public NetworkModule_ProvideItunesClientFactory(
      NetworkModule module,
      Provider<OkHttpClient> clientProvider,
      Provider<StudioAppConfig> appConfigProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.appConfigProvider = appConfigProvider;
  }

  public static NetworkModule_ProvideItunesClientFactory create(NetworkModule module,
      Provider<OkHttpClient> clientProvider,
      Provider<StudioAppConfig> appConfigProvider) {
    return new NetworkModule_ProvideItunesClientFactory(module, clientProvider, appConfigProvider);
  }

  public static ItunesClient provideItunesClient(NetworkModule instance, OkHttpClient client,
      StudioAppConfig appConfig) {
    // checkNotNullFromProvides throws when the module returns null, so no null ItunesClient is
    // ever returned.
    return Preconditions.checkNotNullFromProvides(instance.provideItunesClient(client, appConfig));
  }

  @Override
  public ItunesClient get() {
    // Both providers are resolved on every call, config after client.
    return provideItunesClient(module, clientProvider.get(), appConfigProvider.get());
  }
}
