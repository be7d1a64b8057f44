/*
 * Supplies a WalkthroughManager by taking a StudioUserConfig from its provider and passing it to
 * ApplicationModule.provideWalkthroughManager.
 */
package com.telmezo.android.studio;

import com.telmezo.android.studio.config.StudioUserConfig;
import com.telmezo.android.studio.tutorial.WalkthroughManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ApplicationModule_ProvideWalkthroughManagerFactory implements Factory<WalkthroughManager> {
  private final ApplicationModule module;

  // StudioUserConfig is the type that ApplicationModule_ProvideUserConfigFactory builds from
  // SharedPreferences. The walkthrough manager therefore reaches preferences only through this
  // config.
  private final Provider<StudioUserConfig> userConfigProvider;

  public ApplicationModule_ProvideWalkthroughManagerFactory(ApplicationModule module,
      Provider<StudioUserConfig> userConfigProvider) {
    this.module = module;
    this.userConfigProvider = userConfigProvider;
  }

  @Override
  public WalkthroughManager get() {
    return provideWalkthroughManager(module, userConfigProvider.get());
  }

  public static ApplicationModule_ProvideWalkthroughManagerFactory create(ApplicationModule module,
      Provider<StudioUserConfig> userConfigProvider) {
    return new ApplicationModule_ProvideWalkthroughManagerFactory(module, userConfigProvider);
  }

  public static WalkthroughManager provideWalkthroughManager(ApplicationModule instance,
      StudioUserConfig config) {
    // A null result throws NullPointerException instead of being returned.
    return Preconditions.checkNotNullFromProvides(instance.provideWalkthroughManager(config));
  }
}
