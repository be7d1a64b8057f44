/*
 * Supplies a UserManager by pulling a UserRepository, EventBus, ApiClient, SharedPreferences,
 * PreferencesManager, QueuesManager and AppCheckRepository from their providers and passing them,
 * with the ApplicationModule, to provideUserManager. Nothing is fetched at construction: create
 * and the constructor only record the eight references. Every get() resolves all seven providers
 * again before the module method runs.
 */
package com.telmezo.android.studio;

import android.content.SharedPreferences;

import com.telmezo.data.api.ApiClient;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.PreferencesManager;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.queues.QueuesManager;
import com.telmezo.data.repositories.AppCheckRepository;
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
public final class ApplicationModule_ProvideUserManagerFactory implements Factory<UserManager> {
  private final ApplicationModule module;

  private final Provider<UserRepository> repositoryProvider;

  private final Provider<EventBus> busProvider;

  private final Provider<ApiClient> apiProvider;

  // This provider and preferencesManagerProvider are independent. The UserManager receives both
  // the raw preferences and the PreferencesManager, and nothing here checks that they share a
  // store.
  private final Provider<SharedPreferences> preferencesProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  private final Provider<QueuesManager> queuesProvider;

  private final Provider<AppCheckRepository> appCheckProvider;

  public ApplicationModule_ProvideUserManagerFactory(ApplicationModule module,
      Provider<UserRepository> repositoryProvider, Provider<EventBus> busProvider,
      Provider<ApiClient> apiProvider, Provider<SharedPreferences> preferencesProvider,
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<QueuesManager> queuesProvider, Provider<AppCheckRepository> appCheckProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
    this.busProvider = busProvider;
    this.apiProvider = apiProvider;
    this.preferencesProvider = preferencesProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
    this.queuesProvider = queuesProvider;
    this.appCheckProvider = appCheckProvider;
  }

  @Override
  public UserManager get() {
    // The providers are resolved left to right in parameter order. A provider that throws, for
    // example appCheckProvider, does so only after the six before it have already been called.
    return provideUserManager(module, repositoryProvider.get(), busProvider.get(), apiProvider.get(), preferencesProvider.get(), preferencesManagerProvider.get(), queuesProvider.get(), appCheckProvider.get());
  }

  public static ApplicationModule_ProvideUserManagerFactory create(ApplicationModule module,
      Provider<UserRepository> repositoryProvider, Provider<EventBus> busProvider,
      Provider<ApiClient> apiProvider, Provider<SharedPreferences> preferencesProvider,
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<QueuesManager> queuesProvider, Provider<AppCheckRepository> appCheckProvider) {
    return new ApplicationModule_ProvideUserManagerFactory(module, repositoryProvider, busProvider, apiProvider, preferencesProvider, preferencesManagerProvider, queuesProvider, appCheckProvider);
  }

  public static UserManager provideUserManager(ApplicationModule instance,
      UserRepository repository, EventBus bus, ApiClient api, SharedPreferences preferences,
      PreferencesManager preferencesManager, QueuesManager queues,
      AppCheckRepository appCheckRepository) {
    // All seven argument types differ, so passing them in the wrong order fails to compile. A null
    // return from the module becomes a NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideUserManager(repository, bus, api, preferences, preferencesManager, queues, appCheckRepository));
  }
}
