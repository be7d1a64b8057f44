/*
 * Supplies a StatisticsRepository backed by an ApiClient. get resolves the client Provider and
 * passes it to the static provideStatisticsRepository, which calls the module and throws a
 * NullPointerException if the result is null. Each get call repeats this; nothing is cached.
 */
package com.telmezo.android.studio;

import com.telmezo.data.api.ApiClient;
import com.telmezo.data.statistics.StatisticsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideStatisticsRepositoryFactory implements Factory<StatisticsRepository> {
  private final ApplicationModule module;

  private final Provider<ApiClient> apiClientProvider;

  public ApplicationModule_ProvideStatisticsRepositoryFactory(ApplicationModule module,
      Provider<ApiClient> apiClientProvider) {
    this.module = module;
    this.apiClientProvider = apiClientProvider;
  }

  @Override
  public StatisticsRepository get() {
    return provideStatisticsRepository(module, apiClientProvider.get());
  }

  public static ApplicationModule_ProvideStatisticsRepositoryFactory create(
      ApplicationModule module, Provider<ApiClient> apiClientProvider) {
    return new ApplicationModule_ProvideStatisticsRepositoryFactory(module, apiClientProvider);
  }

  /**
   * Can be called with an already resolved ApiClient and no factory; the same null check applies.
   */
  public static StatisticsRepository provideStatisticsRepository(ApplicationModule instance,
      ApiClient api) {
    return Preconditions.checkNotNull(instance.provideStatisticsRepository(api), "Cannot return null from a non-@Nullable @Provides method");
  }
}
