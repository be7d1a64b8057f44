/*
 * Supplies an AppCheckRepository from ApplicationModule, which needs only a Context. get()
 * resolves the Context and delegates to the static provideFirebaseAppCheckRepository, which
 * returns the module's result only if it is non-null.
 */
package com.telmezo.android.studio;

import android.content.Context;

import com.telmezo.data.repositories.AppCheckRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideFirebaseAppCheckRepositoryFactory implements Factory<AppCheckRepository> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  public ApplicationModule_ProvideFirebaseAppCheckRepositoryFactory(ApplicationModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public AppCheckRepository get() {
    // Nothing is cached, so every call resolves the Context again and asks the module for a
    // repository.
    return provideFirebaseAppCheckRepository(module, contextProvider.get());
  }

  public static ApplicationModule_ProvideFirebaseAppCheckRepositoryFactory create(
      ApplicationModule module, Provider<Context> contextProvider) {
    return new ApplicationModule_ProvideFirebaseAppCheckRepositoryFactory(module, contextProvider);
  }

  public static AppCheckRepository provideFirebaseAppCheckRepository(ApplicationModule instance,
      Context context) {
    // A null result throws NullPointerException here instead of reaching the injection site.
    return Preconditions.checkNotNullFromProvides(instance.provideFirebaseAppCheckRepository(context));
  }
}
