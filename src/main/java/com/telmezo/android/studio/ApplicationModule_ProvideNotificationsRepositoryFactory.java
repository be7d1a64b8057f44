/*
 * Supplies a NotificationsRepository by resolving an ApiClient and a DatabaseManager from their
 * Providers and passing them to the module's provideNotificationsRepository. get delegates to the
 * static method, which wraps the module call in a null check. Nothing is cached here, so every get
 * repeats both lookups and the module call.
 */
package com.telmezo.android.studio;

import com.telmezo.data.api.ApiClient;
import com.telmezo.data.database.DatabaseManager;
import com.telmezo.data.notifications.NotificationsRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideNotificationsRepositoryFactory implements Factory<NotificationsRepository> {
  private final ApplicationModule module;

  private final Provider<ApiClient> apiClientProvider;

  private final Provider<DatabaseManager> databaseManagerProvider;

  public ApplicationModule_ProvideNotificationsRepositoryFactory(ApplicationModule module,
      Provider<ApiClient> apiClientProvider,
      Provider<DatabaseManager> databaseManagerProvider) {
    this.module = module;
    this.apiClientProvider = apiClientProvider;
    this.databaseManagerProvider = databaseManagerProvider;
  }

  @Override
  public NotificationsRepository get() {
    // The API client is resolved before the database manager, since Java evaluates arguments left
    // to right.
    return provideNotificationsRepository(module, apiClientProvider.get(), databaseManagerProvider.get());
  }

  public static ApplicationModule_ProvideNotificationsRepositoryFactory create(
      ApplicationModule module, Provider<ApiClient> apiClientProvider,
      Provider<DatabaseManager> databaseManagerProvider) {
    return new ApplicationModule_ProvideNotificationsRepositoryFactory(module, apiClientProvider, databaseManagerProvider);
  }

  public static NotificationsRepository provideNotificationsRepository(ApplicationModule instance,
      ApiClient api, DatabaseManager databaseManager) {
    // A null from the module becomes a NullPointerException carrying this message rather than a
    // null repository.
    return Preconditions.checkNotNull(instance.provideNotificationsRepository(api, databaseManager), "Cannot return null from a non-@Nullable @Provides method");
  }
}
