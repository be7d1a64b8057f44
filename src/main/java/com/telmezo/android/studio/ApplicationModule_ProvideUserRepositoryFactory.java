/*
 * Supplies a UserRepository from an ApiClient and a StudioAppConfig. Each is taken from its
 * provider when get() runs and passed to ApplicationModule.provideUserRepository.
 */
package com.telmezo.android.studio;

import com.telmezo.android.studio.config.StudioAppConfig;
import com.telmezo.data.api.ApiClient;
import com.telmezo.data.repositories.UserRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ApplicationModule_ProvideUserRepositoryFactory implements Factory<UserRepository> {
  private final ApplicationModule module;

  private final Provider<ApiClient> clientProvider;

  private final Provider<StudioAppConfig> configProvider;

  public ApplicationModule_ProvideUserRepositoryFactory(ApplicationModule module,
      Provider<ApiClient> clientProvider, Provider<StudioAppConfig> configProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.configProvider = configProvider;
  }

  @Override
  public UserRepository get() {
    // The client is resolved before the config, following argument order, and each call resolves
    // both again.
    return provideUserRepository(module, clientProvider.get(), configProvider.get());
  }

  public static ApplicationModule_ProvideUserRepositoryFactory create(ApplicationModule module,
      Provider<ApiClient> clientProvider, Provider<StudioAppConfig> configProvider) {
    return new ApplicationModule_ProvideUserRepositoryFactory(module, clientProvider, configProvider);
  }

  public static UserRepository provideUserRepository(ApplicationModule instance, ApiClient client,
      StudioAppConfig config) {
    // checkNotNullFromProvides turns a null return from the module into a NullPointerException, so
    // injection sites never see null from this factory.
    return Preconditions.checkNotNullFromProvides(instance.provideUserRepository(client, config));
  }
}
