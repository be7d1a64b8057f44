/*
 * Builds a ShowManager from an EventBus and a ShowRepository. get resolves the bus Provider, then
 * the repository Provider, and passes both to the static provideShowManager, which calls the
 * module and rejects a null result. The factory stores only the module and the Providers, so each
 * get call repeats the lookups and the module call.
 */
package com.telmezo.android.studio;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.ShowManager;
import com.telmezo.data.repositories.ShowRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideShowManagerFactory implements Factory<ShowManager> {
  private final ApplicationModule module;

  private final Provider<EventBus> busProvider;

  private final Provider<ShowRepository> repositoryProvider;

  public ApplicationModule_ProvideShowManagerFactory(ApplicationModule module,
      Provider<EventBus> busProvider, Provider<ShowRepository> repositoryProvider) {
    this.module = module;
    this.busProvider = busProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ShowManager get() {
    return provideShowManager(module, busProvider.get(), repositoryProvider.get());
  }

  public static ApplicationModule_ProvideShowManagerFactory create(ApplicationModule module,
      Provider<EventBus> busProvider, Provider<ShowRepository> repositoryProvider) {
    return new ApplicationModule_ProvideShowManagerFactory(module, busProvider, repositoryProvider);
  }

  public static ShowManager provideShowManager(ApplicationModule instance, EventBus bus,
      ShowRepository repository) {
    // checkNotNull returns the module's ShowManager unchanged, or throws a NullPointerException
    // with this message if it is null.
    return Preconditions.checkNotNull(instance.provideShowManager(bus, repository), "Cannot return null from a non-@Nullable @Provides method");
  }
}
