/*
 * Builds the StudioAppConfig from an Android Context and an AppEnvironment. get resolves the
 * Context Provider and then the environment Provider, passing both to the static
 * provideStudioAppConfig, which calls the module and rejects a null result. No config is stored,
 * so each get call asks the module again.
 */
package com.telmezo.android.studio;

import android.content.Context;

import com.telmezo.android.studio.config.StudioAppConfig;
import com.telmezo.data.config.AppEnvironment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideStudioAppConfigFactory implements Factory<StudioAppConfig> {
  private final ApplicationModule module;

  private final Provider<Context> contextProvider;

  /**
   * Supplies the AppEnvironment passed to the module as its second argument.
   */
  private final Provider<AppEnvironment> environmentProvider;

  public ApplicationModule_ProvideStudioAppConfigFactory(ApplicationModule module,
      Provider<Context> contextProvider, Provider<AppEnvironment> environmentProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.environmentProvider = environmentProvider;
  }

  @Override
  public StudioAppConfig get() {
    return provideStudioAppConfig(module, contextProvider.get(), environmentProvider.get());
  }

  public static ApplicationModule_ProvideStudioAppConfigFactory create(ApplicationModule module,
      Provider<Context> contextProvider, Provider<AppEnvironment> environmentProvider) {
    return new ApplicationModule_ProvideStudioAppConfigFactory(module, contextProvider, environmentProvider);
  }

  public static StudioAppConfig provideStudioAppConfig(ApplicationModule instance, Context context,
      AppEnvironment environment) {
    // A null config from the module throws a NullPointerException with this message instead of
    // being returned.
    return Preconditions.checkNotNull(instance.provideStudioAppConfig(context, environment), "Cannot return null from a non-@Nullable @Provides method");
  }
}
