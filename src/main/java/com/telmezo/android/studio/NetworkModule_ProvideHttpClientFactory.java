/*
 * Supplies an OkHttpClient by resolving an Android Context and passing it to
 * NetworkModule.provideHttpClient. A null result from the module is rejected.
 */
package com.telmezo.android.studio;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class NetworkModule_ProvideHttpClientFactory implements Factory<OkHttpClient> {
  private final NetworkModule module;

  private final Provider<Context> contextProvider;

  public NetworkModule_ProvideHttpClientFactory(NetworkModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static NetworkModule_ProvideHttpClientFactory create(NetworkModule module,
      Provider<Context> contextProvider) {
    return new NetworkModule_ProvideHttpClientFactory(module, contextProvider);
  }

  public static OkHttpClient provideHttpClient(NetworkModule instance, Context context) {
    // Throws rather than returning null when the module method returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideHttpClient(context));
  }

  @Override
  public OkHttpClient get() {
    // The context is fetched anew on each get call, and nothing is cached here.
    return provideHttpClient(module, contextProvider.get());
  }
}
