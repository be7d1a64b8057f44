/*
 * Builds an AppReviewManager on demand by asking the stored ApplicationModule to create one from
 * an app config, a user config and an Android Context. The factory holds one provider per
 * dependency. get resolves all three and hands them to the static provide method, which calls the
 * module and rejects a null result. Callers that already hold the three values can call the static
 * method directly and skip the providers.
 */
package com.telmezo.android.studio;

import android.content.Context;

import com.telmezo.android.studio.config.StudioAppConfig;
import com.telmezo.android.studio.config.StudioUserConfig;
import com.telmezo.lib.rateapp.AppReviewManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideAppReviewManagerFactory implements Factory<AppReviewManager> {
  private final ApplicationModule module;

  private final Provider<StudioAppConfig> appConfigProvider;

  private final Provider<StudioUserConfig> userConfigProvider;

  private final Provider<Context> contextProvider;

  public ApplicationModule_ProvideAppReviewManagerFactory(ApplicationModule module,
      Provider<StudioAppConfig> appConfigProvider, Provider<StudioUserConfig> userConfigProvider,
      Provider<Context> contextProvider) {
    this.module = module;
    this.appConfigProvider = appConfigProvider;
    this.userConfigProvider = userConfigProvider;
    this.contextProvider = contextProvider;
  }

  public static ApplicationModule_ProvideAppReviewManagerFactory create(ApplicationModule module,
      Provider<StudioAppConfig> appConfigProvider, Provider<StudioUserConfig> userConfigProvider,
      Provider<Context> contextProvider) {
    return new ApplicationModule_ProvideAppReviewManagerFactory(module, appConfigProvider, userConfigProvider, contextProvider);
  }

  public static AppReviewManager provideAppReviewManager(ApplicationModule module,
      StudioAppConfig appConfig, StudioUserConfig userConfig, Context context) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // a null never reaches an injection site.
    return Preconditions.checkNotNullFromProvides(module.provideAppReviewManager(appConfig, userConfig, context));
  }

  @Override
  public AppReviewManager get() {
    // Each call resolves the providers again, left to right, and asks the module for a new result;
    // nothing is cached here.
    return provideAppReviewManager(module, appConfigProvider.get(), userConfigProvider.get(), contextProvider.get());
  }
}
