/*
 * Supplies a SupportRepository by fetching an ApiClient from its provider and passing it to
 * ApplicationModule.provideSupportRepository. The stored module and provider stay unchanged
 * between calls.
 */
package com.telmezo.android.studio;

import com.telmezo.data.api.ApiClient;
import com.telmezo.data.repositories.SupportRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ApplicationModule_ProvideSupportRepositoryFactory implements Factory<SupportRepository> {
  private final ApplicationModule module;

  private final Provider<ApiClient> apiClientProvider;

  public ApplicationModule_ProvideSupportRepositoryFactory(ApplicationModule module,
      Provider<ApiClient> apiClientProvider) {
    this.module = module;
    this.apiClientProvider = apiClientProvider;
  }

  @Override
  public SupportRepository get() {
    // The ApiClient provider is asked again on every get(). The module's result then goes through
    // checkNotNullFromProvides, which throws NullPointerException rather than returning null.
    return provideSupportRepository(module, apiClientProvider.get());
  }

  public static ApplicationModule_ProvideSupportRepositoryFactory create(ApplicationModule module,
      Provider<ApiClient> apiClientProvider) {
    return new ApplicationModule_ProvideSupportRepositoryFactory(module, apiClientProvider);
  }

  public static SupportRepository provideSupportRepository(ApplicationModule instance,
      ApiClient apiClient) {
    return Preconditions.checkNotNullFromProvides(instance.provideSupportRepository(apiClient));
  }
}
