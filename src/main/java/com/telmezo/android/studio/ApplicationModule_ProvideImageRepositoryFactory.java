/*
 * Supplies an ImageRepository that ApplicationModule builds from an ApiClient. get() resolves the
 * client and delegates to the static provideImageRepository, which forwards it to the module and
 * refuses a null result.
 */
package com.telmezo.android.studio;

import com.telmezo.data.api.ApiClient;
import com.telmezo.data.repositories.ImageRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideImageRepositoryFactory implements Factory<ImageRepository> {
  private final ApplicationModule module;

  private final Provider<ApiClient> apiClientProvider;

  public ApplicationModule_ProvideImageRepositoryFactory(ApplicationModule module,
      Provider<ApiClient> apiClientProvider) {
    this.module = module;
    this.apiClientProvider = apiClientProvider;
  }

  @Override
  public ImageRepository get() {
    // The ApiClient is fetched anew on each call, so this factory never holds one itself.
    return provideImageRepository(module, apiClientProvider.get());
  }

  public static ApplicationModule_ProvideImageRepositoryFactory create(ApplicationModule module,
      Provider<ApiClient> apiClientProvider) {
    return new ApplicationModule_ProvideImageRepositoryFactory(module, apiClientProvider);
  }

  public static ImageRepository provideImageRepository(ApplicationModule instance,
      ApiClient apiClient) {
    // Throws NullPointerException rather than returning a null repository.
    return Preconditions.checkNotNullFromProvides(instance.provideImageRepository(apiClient));
  }
}
