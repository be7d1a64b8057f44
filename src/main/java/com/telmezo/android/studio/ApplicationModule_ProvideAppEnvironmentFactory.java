/*
 * Supplies the AppEnvironment. Both get() and the static provideAppEnvironment end in the module's
 * provide method, and a null result is rejected.
 */
package com.telmezo.android.studio;

import com.telmezo.data.config.AppEnvironment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the AppEnvironment with no dependencies. Each get() calls the module again.
 */
public final class ApplicationModule_ProvideAppEnvironmentFactory implements Factory<AppEnvironment> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideAppEnvironmentFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public AppEnvironment get() {
    return provideAppEnvironment(module);
  }

  public static ApplicationModule_ProvideAppEnvironmentFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideAppEnvironmentFactory(module);
  }

  public static AppEnvironment provideAppEnvironment(ApplicationModule instance) {
    // checkNotNullFromProvides throws a NullPointerException when the module returns null, so
    // callers never receive null from this factory.
    return Preconditions.checkNotNullFromProvides(instance.provideAppEnvironment());
  }
}
