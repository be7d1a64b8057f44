/*
 * Wraps ApplicationModule.provideAssetsRepository as a factory for BuiltinEffectRepository. It
 * needs no other dependencies, so get just forwards the stored module to the static provide
 * method.
 */
package com.telmezo.android.studio;

import com.telmezo.android.studio.assets.BuiltinEffectRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationModule_ProvideAssetsRepositoryFactory implements Factory<BuiltinEffectRepository> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideAssetsRepositoryFactory(ApplicationModule module) {
    this.module = module;
  }

  public static ApplicationModule_ProvideAssetsRepositoryFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideAssetsRepositoryFactory(module);
  }

  public static BuiltinEffectRepository provideAssetsRepository(ApplicationModule module) {
    // Fails with a NullPointerException if the module yields null.
    return Preconditions.checkNotNullFromProvides(module.provideAssetsRepository());
  }

  @Override
  public BuiltinEffectRepository get() {
    return provideAssetsRepository(module);
  }
}
