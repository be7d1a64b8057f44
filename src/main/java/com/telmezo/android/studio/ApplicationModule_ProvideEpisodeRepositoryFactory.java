/*
 * Supplies an EpisodeRepository that ApplicationModule builds from an ApiClient, a
 * DatabaseManager, a UserManager and a ShowRepository. Each dependency arrives as a provider and
 * is resolved again on every get(). The static provideEpisodeRepository then forwards all four
 * values to the module and checks that the result is non-null. The static create and the public
 * constructor produce the same factory, and neither touches the providers.
 */
package com.telmezo.android.studio;

import com.telmezo.data.api.ApiClient;
import com.telmezo.data.database.DatabaseManager;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.repositories.EpisodeRepository;
import com.telmezo.data.repositories.ShowRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideEpisodeRepositoryFactory implements Factory<EpisodeRepository> {
  private final ApplicationModule module;

  private final Provider<ApiClient> clientProvider;

  private final Provider<DatabaseManager> databaseProvider;

  private final Provider<UserManager> userManagerProvider;

  private final Provider<ShowRepository> showRepositoryProvider;

  public ApplicationModule_ProvideEpisodeRepositoryFactory(ApplicationModule module,
      Provider<ApiClient> clientProvider, Provider<DatabaseManager> databaseProvider,
      Provider<UserManager> userManagerProvider,
      Provider<ShowRepository> showRepositoryProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.databaseProvider = databaseProvider;
    this.userManagerProvider = userManagerProvider;
    this.showRepositoryProvider = showRepositoryProvider;
  }

  @Override
  public EpisodeRepository get() {
    // The four values are resolved left to right: client, database, user manager, show repository.
    // They are passed in the same order in which the module method declares its parameters.
    return provideEpisodeRepository(module, clientProvider.get(), databaseProvider.get(), userManagerProvider.get(), showRepositoryProvider.get());
  }

  public static ApplicationModule_ProvideEpisodeRepositoryFactory create(ApplicationModule module,
      Provider<ApiClient> clientProvider, Provider<DatabaseManager> databaseProvider,
      Provider<UserManager> userManagerProvider,
      Provider<ShowRepository> showRepositoryProvider) {
    return new ApplicationModule_ProvideEpisodeRepositoryFactory(module, clientProvider, databaseProvider, userManagerProvider, showRepositoryProvider);
  }

  public static EpisodeRepository provideEpisodeRepository(ApplicationModule instance,
      ApiClient client, DatabaseManager databaseManager, UserManager userManager,
      ShowRepository showRepository) {
    // Throws NullPointerException when the module returns null, rather than passing a null
    // repository on.
    return Preconditions.checkNotNullFromProvides(instance.provideEpisodeRepository(client, databaseManager, userManager, showRepository));
  }
}
