/*
 * Supplies a UserStatisticsTrackingUpdater by gathering a UsageTrackingManager, EventBus,
 * UserManager and StatisticsRepository from providers and passing them to
 * ApplicationModule.provideUserStatisticsTrackingUpdater. UsageTrackingManager and UserManager are
 * the same types that the sibling factories for those managers produce. Construction only stores
 * references, and each get() resolves all four inputs again.
 */
package com.telmezo.android.studio;

import com.telmezo.android.studio.usage.UsageTrackingManager;
import com.telmezo.android.studio.usage.UserStatisticsTrackingUpdater;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.statistics.StatisticsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ApplicationModule_ProvideUserStatisticsTrackingUpdaterFactory implements Factory<UserStatisticsTrackingUpdater> {
  private final ApplicationModule module;

  private final Provider<UsageTrackingManager> usageTrackingManagerProvider;

  private final Provider<EventBus> busProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<StatisticsRepository> statisticsRepositoryProvider;

  public ApplicationModule_ProvideUserStatisticsTrackingUpdaterFactory(ApplicationModule module,
      Provider<UsageTrackingManager> usageTrackingManagerProvider,
      Provider<EventBus> busProvider, Provider<UserManager> userManagerProvider,
      Provider<StatisticsRepository> statisticsRepositoryProvider) {
    this.module = module;
    this.usageTrackingManagerProvider = usageTrackingManagerProvider;
    this.busProvider = busProvider;
    this.userManagerProvider = userManagerProvider;
    this.statisticsRepositoryProvider = statisticsRepositoryProvider;
  }

  @Override
  public UserStatisticsTrackingUpdater get() {
    // The providers run in this order: usage tracking manager, bus, user manager, statistics
    // repository. An exception from an earlier provider stops the later ones from being asked.
    return provideUserStatisticsTrackingUpdater(module, usageTrackingManagerProvider.get(), busProvider.get(), userManagerProvider.get(), statisticsRepositoryProvider.get());
  }

  public static ApplicationModule_ProvideUserStatisticsTrackingUpdaterFactory create(
      ApplicationModule module, Provider<UsageTrackingManager> usageTrackingManagerProvider,
      Provider<EventBus> busProvider, Provider<UserManager> userManagerProvider,
      Provider<StatisticsRepository> statisticsRepositoryProvider) {
    return new ApplicationModule_ProvideUserStatisticsTrackingUpdaterFactory(module, usageTrackingManagerProvider, busProvider, userManagerProvider, statisticsRepositoryProvider);
  }

  public static UserStatisticsTrackingUpdater provideUserStatisticsTrackingUpdater(
      ApplicationModule instance, UsageTrackingManager usageTrackingManager, EventBus bus,
      UserManager userManager, StatisticsRepository statisticsRepository) {
    // A null result from the module method raises NullPointerException here rather than reaching
    // the injection site.
    return Preconditions.checkNotNullFromProvides(instance.provideUserStatisticsTrackingUpdater(usageTrackingManager, bus, userManager, statisticsRepository));
  }
}
