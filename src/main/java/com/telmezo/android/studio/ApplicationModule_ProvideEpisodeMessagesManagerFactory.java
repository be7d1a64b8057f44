/*
 * Supplies an EpisodeMessagesManager that ApplicationModule assembles from four collaborators: an
 * EventBus, an EpisodeRepository, a RealtimeClient and a UserManager. The factory stores one
 * provider for each collaborator and resolves them only inside get(), so constructing it has no
 * effect on them. get() passes the resolved values, in declaration order, to the static
 * provideEpisodeMessagesManager. That method forwards them to the module and rejects a null
 * result.
 */
package com.telmezo.android.studio;

import com.telmezo.chat.managers.EpisodeMessagesManager;
import com.telmezo.chat.realtime.RealtimeClient;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.repositories.EpisodeRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideEpisodeMessagesManagerFactory implements Factory<EpisodeMessagesManager> {
  private final ApplicationModule module;

  private final Provider<EventBus> busProvider;

  private final Provider<EpisodeRepository> repositoryProvider;

  private final Provider<RealtimeClient> realtimeProvider;

  private final Provider<UserManager> userManagerProvider;

  public ApplicationModule_ProvideEpisodeMessagesManagerFactory(ApplicationModule module,
      Provider<EventBus> busProvider, Provider<EpisodeRepository> repositoryProvider,
      Provider<RealtimeClient> realtimeProvider, Provider<UserManager> userManagerProvider) {
    this.module = module;
    this.busProvider = busProvider;
    this.repositoryProvider = repositoryProvider;
    this.realtimeProvider = realtimeProvider;
    this.userManagerProvider = userManagerProvider;
  }

  @Override
  public EpisodeMessagesManager get() {
    // Providers are resolved in the order bus, repository, realtime client, user manager. If one
    // throws, the later ones are not resolved and the module is not called.
    return provideEpisodeMessagesManager(module, busProvider.get(), repositoryProvider.get(), realtimeProvider.get(), userManagerProvider.get());
  }

  public static ApplicationModule_ProvideEpisodeMessagesManagerFactory create(
      ApplicationModule module, Provider<EventBus> busProvider,
      Provider<EpisodeRepository> repositoryProvider, Provider<RealtimeClient> realtimeProvider,
      Provider<UserManager> userManagerProvider) {
    return new ApplicationModule_ProvideEpisodeMessagesManagerFactory(module, busProvider, repositoryProvider, realtimeProvider, userManagerProvider);
  }

  public static EpisodeMessagesManager provideEpisodeMessagesManager(ApplicationModule instance,
      EventBus bus, EpisodeRepository repository, RealtimeClient realtime, UserManager userManager) {
    // A null from the module becomes a NullPointerException here, so injection sites never receive
    // a null manager.
    return Preconditions.checkNotNullFromProvides(instance.provideEpisodeMessagesManager(bus, repository, realtime, userManager));
  }
}
