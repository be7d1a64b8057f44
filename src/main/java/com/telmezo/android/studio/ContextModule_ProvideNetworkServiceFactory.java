/*
 * Supplies a NetworkService by calling ContextModule.provideNetworkService with a context and an
 * event bus drawn from the stored providers each time get() runs. The static create method builds
 * the factory, and the static provideNetworkService method calls the module directly. The latter
 * fails with NullPointerException when the module returns null.
 */
package com.telmezo.android.studio;

import android.content.Context;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.network.NetworkService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ContextModule_ProvideNetworkServiceFactory implements Factory<NetworkService> {
  private final ContextModule module;

  private final Provider<Context> contextProvider;

  private final Provider<EventBus> busProvider;

  public ContextModule_ProvideNetworkServiceFactory(ContextModule module,
      Provider<Context> contextProvider, Provider<EventBus> busProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.busProvider = busProvider;
  }

  @Override
  public NetworkService get() {
    // The providers are resolved left to right, context before bus, on every call, and no result
    // is kept between calls.
    return provideNetworkService(module, contextProvider.get(), busProvider.get());
  }

  public static ContextModule_ProvideNetworkServiceFactory create(ContextModule module,
      Provider<Context> contextProvider, Provider<EventBus> busProvider) {
    return new ContextModule_ProvideNetworkServiceFactory(module, contextProvider, busProvider);
  }

  public static NetworkService provideNetworkService(ContextModule instance, Context context,
      EventBus bus) {
    return Preconditions.checkNotNullFromProvides(instance.provideNetworkService(context, bus));
  }
}
