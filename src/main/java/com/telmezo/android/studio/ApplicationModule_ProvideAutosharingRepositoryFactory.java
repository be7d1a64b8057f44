/*
 * Produces an AutosharingRepository by passing an ApiClient from its provider to
 * ApplicationModule.provideAutosharingRepository. get fetches the client and calls the static
 * provide method, which wraps the module call in a null check.
 */
package com.telmezo.android.studio;

import com.telmezo.data.api.ApiClient;
import com.telmezo.recording.repositories.AutosharingRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideAutosharingRepositoryFactory implements Factory<AutosharingRepository> {
  private final ApplicationModule module;

  private final Provider<ApiClient> apiClientProvider;

  public ApplicationModule_ProvideAutosharingRepositoryFactory(ApplicationModule module,
      Provider<ApiClient> apiClientProvider) {
    this.module = module;
    this.apiClientProvider = apiClientProvider;
  }

  public static ApplicationModule_ProvideAutosharingRepositoryFactory create(ApplicationModule module,
      Provider<ApiClient> apiClientProvider) {
    return new ApplicationModule_ProvideAutosharingRepositoryFactory(module, apiClientProvider);
  }

  public static AutosharingRepository provideAutosharingRepository(ApplicationModule module,
      ApiClient client) {
    // Throws NullPointerException if the module returns null for the given client.
    return Preconditions.checkNotNullFromProvides(module.provideAutosharingRepository(client));
  }

  @Override
  public AutosharingRepository get() {
    // The ApiClient is requested from its provider on each call, so whether it is fresh or shared
    // depends on how that provider is set up.
    return provideAutosharingRepository(module, apiClientProvider.get());
  }
}
