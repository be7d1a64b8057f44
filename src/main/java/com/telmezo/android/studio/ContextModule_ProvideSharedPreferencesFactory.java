/*
 * Dagger factory for SharedPreferences: each get pulls a Context from the injected provider and
 * passes it to the module's provideSharedPreferences, with no caching here.
 */
package com.telmezo.android.studio;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ContextModule_ProvideSharedPreferencesFactory implements Factory<SharedPreferences> {
  private final ContextModule module;

  private final Provider<Context> contextProvider;

  public ContextModule_ProvideSharedPreferencesFactory(ContextModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    // The Context is requested from the provider on every call, so any reuse of instances depends
    // on that provider and the module.
    return provideSharedPreferences(module, contextProvider.get());
  }

  public static ContextModule_ProvideSharedPreferencesFactory create(ContextModule module,
      Provider<Context> contextProvider) {
    return new ContextModule_ProvideSharedPreferencesFactory(module, contextProvider);
  }

  public static SharedPreferences provideSharedPreferences(ContextModule instance,
      Context context) {
    // A null from the module becomes a NullPointerException instead of a null binding.
    return Preconditions.checkNotNullFromProvides(instance.provideSharedPreferences(context));
  }
}
