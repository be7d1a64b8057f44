/*
 * Supplies an UpgradePlanManager to the dependency graph by pulling an EventBus, UserManager and
 * StudioUserConfig from their providers and handing them to
 * ApplicationModule.provideUpgradePlanManager. The static create method builds a factory around
 * the module and three providers. The static provideUpgradePlanManager method lets callers reach
 * the module method directly with instances they already hold. Both paths reject a null result
 * from the module.
 */
package com.telmezo.android.studio;

import com.telmezo.android.studio.config.StudioUserConfig;
import com.telmezo.android.studio.upgrade.UpgradePlanManager;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.UserManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideUpgradePlanManagerFactory implements Factory<UpgradePlanManager> {
  private final ApplicationModule module;

  private final Provider<EventBus> busProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<StudioUserConfig> userConfigProvider;

  public ApplicationModule_ProvideUpgradePlanManagerFactory(ApplicationModule module,
      Provider<EventBus> busProvider, Provider<UserManager> userManagerProvider,
      Provider<StudioUserConfig> userConfigProvider) {
    this.module = module;
    this.busProvider = busProvider;
    this.userManagerProvider = userManagerProvider;
    this.userConfigProvider = userConfigProvider;
  }

  @Override
  public UpgradePlanManager get() {
    // Each call asks all three providers again and calls the module again. Whether callers share
    // one manager therefore depends on those providers and the module, not on this factory.
    return provideUpgradePlanManager(module, busProvider.get(), userManagerProvider.get(), userConfigProvider.get());
  }

  public static ApplicationModule_ProvideUpgradePlanManagerFactory create(ApplicationModule module,
      Provider<EventBus> busProvider, Provider<UserManager> userManagerProvider,
      Provider<StudioUserConfig> userConfigProvider) {
    return new ApplicationModule_ProvideUpgradePlanManagerFactory(module, busProvider, userManagerProvider, userConfigProvider);
  }

  /** 
   * Proxies {@link ApplicationModule#provideUpgradePlanManager(EventBus, UserManager, StudioUserConfig)}.
   */
  public static UpgradePlanManager provideUpgradePlanManager(ApplicationModule instance,
      EventBus bus, UserManager userManager, StudioUserConfig userConfig) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null, so a null
    // never reaches an injection site.
    return Preconditions.checkNotNullFromProvides(instance.provideUpgradePlanManager(bus, userManager, userConfig));
  }
}
