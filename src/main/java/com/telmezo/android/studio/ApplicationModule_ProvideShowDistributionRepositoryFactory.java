/*
 * Supplies a ShowDistributionRepository built on an ApiClient. get resolves the client Provider
 * and forwards it through the static provideShowDistributionRepository, which calls the module and
 * throws a NullPointerException if the module returns null. No repository is stored, so each get
 * repeats both steps.
 */
package com.telmezo.android.studio;

import com.telmezo.data.api.ApiClient;
import com.telmezo.recording.repositories.ShowDistributionRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideShowDistributionRepositoryFactory implements Factory<ShowDistributionRepository> {
  private final ApplicationModule module;

  private final Provider<ApiClient> apiClientProvider;

  public ApplicationModule_ProvideShowDistributionRepositoryFactory(ApplicationModule module,
      Provider<ApiClient> apiClientProvider) {
    this.module = module;
    this.apiClientProvider = apiClientProvider;
  }

  @Override
  public ShowDistributionRepository get() {
    return provideShowDistributionRepository(module, apiClientProvider.get());
  }

  /**
   * Returns a new factory exactly as the constructor would; factories made this way share nothing
   * but the module and Provider passed in.
   */
  public static ApplicationModule_ProvideShowDistributionRepositoryFactory create(
      ApplicationModule module, Provider<ApiClient> apiClientProvider) {
    return new ApplicationModule_ProvideShowDistributionRepositoryFactory(module, apiClientProvider);
  }

  public static ShowDistributionRepository provideShowDistributionRepository(
      ApplicationModule instance, ApiClient api) {
    return Preconditions.checkNotNull(instance.provideShowDistributionRepository(api), "Cannot return null from a non-@Nullable @Provides method");
  }
}
