/*
 * Supplies a SearchClient by resolving an OkHttpClient and a StudioAppConfig and passing both to
 * NetworkModule's provideSearchClient method. get resolves the HTTP client before the config, then
 * defers to the static helper, which can also be called directly with values already in hand.
 */
package com.telmezo.android.studio;

import com.telmezo.android.studio.config.StudioAppConfig;
import com.telmezo.lib.search.SearchClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class NetworkModule_ProvideSearchClientFactory implements Factory<SearchClient> {
  private final NetworkModule module;

  private final Provider<OkHttpClient> clientProvider;

  private final Provider<StudioAppConfig> appConfigProvider;

  public NetworkModule_ProvideSearchClientFactory(NetworkModule module,
      Provider<OkHttpClient> clientProvider, Provider<StudioAppConfig> appConfigProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.appConfigProvider = appConfigProvider;
  }

  @Override
  public SearchClient get() {
    // No caching happens here; the HTTP client and the config are requested from their providers
    // on every call.
    return provideSearchClient(module, clientProvider.get(), appConfigProvider.get());
  }

  public static NetworkModule_ProvideSearchClientFactory create(NetworkModule module,
      Provider<OkHttpClient> clientProvider, Provider<StudioAppConfig> appConfigProvider) {
    return new NetworkModule_ProvideSearchClientFactory(module, clientProvider, appConfigProvider);
  }

  public static SearchClient provideSearchClient(NetworkModule module, OkHttpClient client,
      StudioAppConfig appConfig) {
    // A null from the module method becomes a NullPointerException rather than a null client.
    return Preconditions.checkNotNullFromProvides(module.provideSearchClient(client, appConfig));
  }
}
