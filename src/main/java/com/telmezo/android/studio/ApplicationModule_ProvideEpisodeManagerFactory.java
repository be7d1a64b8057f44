/*
 * Supplies an EpisodeManager that ApplicationModule builds from an EventBus and an
 * EpisodeRepository. create and the constructor only store the module and the providers. get()
 * resolves both providers in order and delegates to the static provideEpisodeManager, which guards
 * against a null result.
 */
package com.telmezo.android.studio;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.EpisodeManager;
import com.telmezo.data.repositories.EpisodeRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideEpisodeManagerFactory implements Factory<EpisodeManager> {
  private final ApplicationModule module;

  private final Provider<EventBus> busProvider;

  private final Provider<EpisodeRepository> repositoryProvider;

  public ApplicationModule_ProvideEpisodeManagerFactory(ApplicationModule module,
      Provider<EventBus> busProvider, Provider<EpisodeRepository> repositoryProvider) {
    this.module = module;
    this.busProvider = busProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public EpisodeManager get() {
    // Each call resolves both providers again and asks the module for a manager; this class keeps
    // nothing between calls.
    return provideEpisodeManager(module, busProvider.get(), repositoryProvider.get());
  }

  public static ApplicationModule_ProvideEpisodeManagerFactory create(
      ApplicationModule module, Provider<EventBus> busProvider,
      Provider<EpisodeRepository> repositoryProvider) {
    return new ApplicationModule_ProvideEpisodeManagerFactory(module, busProvider, repositoryProvider);
  }

  public static EpisodeManager provideEpisodeManager(ApplicationModule instance, EventBus bus,
      EpisodeRepository repository) {
    // The static form lets a caller that already holds the bus and the repository skip the
    // providers while keeping the null check.
    return Preconditions.checkNotNullFromProvides(instance.provideEpisodeManager(bus, repository));
  }
}
