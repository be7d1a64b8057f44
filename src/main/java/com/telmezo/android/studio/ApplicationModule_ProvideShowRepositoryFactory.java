/*
 * Builds a ShowRepository from an ApiClient, a DatabaseManager and a UserManager. get resolves the
 * three Providers in that order and passes the results to the static provideShowRepository, which
 * calls the module and rejects a null result. The factory keeps no repository, so every get call
 * resolves all three dependencies and invokes the module method again.
 */
package com.telmezo.android.studio;

import com.telmezo.data.api.ApiClient;
import com.telmezo.data.database.DatabaseManager;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.repositories.ShowRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideShowRepositoryFactory implements Factory<ShowRepository> {
  private final ApplicationModule module;

  private final Provider<ApiClient> clientProvider;

  private final Provider<DatabaseManager> databaseManagerProvider;

  private final Provider<UserManager> userManagerProvider;

  public ApplicationModule_ProvideShowRepositoryFactory(ApplicationModule module,
      Provider<ApiClient> clientProvider, Provider<DatabaseManager> databaseManagerProvider,
      Provider<UserManager> userManagerProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.databaseManagerProvider = databaseManagerProvider;
    this.userManagerProvider = userManagerProvider;
  }

  @Override
  public ShowRepository get() {
    // If a Provider throws, the ones after it are not called and no repository is built.
    return provideShowRepository(module, clientProvider.get(), databaseManagerProvider.get(), userManagerProvider.get());
  }

  public static ApplicationModule_ProvideShowRepositoryFactory create(ApplicationModule module,
      Provider<ApiClient> clientProvider, Provider<DatabaseManager> databaseManagerProvider,
      Provider<UserManager> userManagerProvider) {
    return new ApplicationModule_ProvideShowRepositoryFactory(module, clientProvider, databaseManagerProvider, userManagerProvider);
  }

  /**
   * The UserManager arrives here as currentUserManager and is handed to the module unchanged, as
   * its third argument.
   */
  public static ShowRepository provideShowRepository(ApplicationModule instance, ApiClient api,
      DatabaseManager databaseManager, UserManager currentUserManager) {
    return Preconditions.checkNotNull(instance.provideShowRepository(api, databaseManager, currentUserManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
