/*
 * Supplies a StudioUserConfig by reading a SharedPreferences from its provider and passing it to
 * ApplicationModule.provideUserConfig.
 */
package com.telmezo.android.studio;

import android.content.SharedPreferences;

import com.telmezo.android.studio.config.StudioUserConfig;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ApplicationModule_ProvideUserConfigFactory implements Factory<StudioUserConfig> {
  private final ApplicationModule module;

  // The requested type is plain SharedPreferences with no qualifier. Which store arrives here is
  // decided by the component's binding for that type, not by this class.
  private final Provider<SharedPreferences> preferencesProvider;

  public ApplicationModule_ProvideUserConfigFactory(ApplicationModule module,
      Provider<SharedPreferences> preferencesProvider) {
    this.module = module;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public StudioUserConfig get() {
    return provideUserConfig(module, preferencesProvider.get());
  }

  public static ApplicationModule_ProvideUserConfigFactory create(ApplicationModule module,
      Provider<SharedPreferences> preferencesProvider) {
    return new ApplicationModule_ProvideUserConfigFactory(module, preferencesProvider);
  }

  public static StudioUserConfig provideUserConfig(ApplicationModule instance,
      SharedPreferences preferences) {
    // NullPointerException is thrown if the module method returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideUserConfig(preferences));
  }
}
