/*
 * Assembles a DraftManager by passing eight dependencies to ApplicationModule.provideDraftManager:
 * a draft storage engine, an Android Context, an EventBus, the episode and draft repositories, an
 * audio transcoder manager, a queues manager and a user manager. Each dependency is held as a
 * provider in its own final field, set once by the constructor. get resolves all eight providers
 * in field order and routes the values through the static provide method, which makes the module
 * call and throws NullPointerException on a null result. The static create method and the public
 * constructor take the same nine arguments in the same order, so adding a dependency means
 * changing the fields, the constructor, create, the static provide method and get together.
 */
package com.telmezo.android.studio;

import android.content.Context;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.queues.QueuesManager;
import com.telmezo.data.repositories.EpisodeRepository;
import com.telmezo.recording.audio.transcoder.AudioTranscoderManager;
import com.telmezo.recording.draft.DraftManager;
import com.telmezo.recording.draft.DraftRepository;
import com.telmezo.recording.draft.DraftStorageEngine;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideDraftManagerFactory implements Factory<DraftManager> {
  private final ApplicationModule module;

  private final Provider<DraftStorageEngine> storageProvider;

  private final Provider<Context> contextProvider;

  private final Provider<EventBus> busProvider;

  private final Provider<EpisodeRepository> episodeRepositoryProvider;

  private final Provider<DraftRepository> draftRepositoryProvider;

  private final Provider<AudioTranscoderManager> transcoderProvider;

  private final Provider<QueuesManager> queuesProvider;

  private final Provider<UserManager> userManagerProvider;

  /**
   * Arguments are stored as given with no null checks; a null provider only fails later, when get
   * calls it.
   */
  public ApplicationModule_ProvideDraftManagerFactory(ApplicationModule module,
      Provider<DraftStorageEngine> storageProvider, Provider<Context> contextProvider,
      Provider<EventBus> busProvider, Provider<EpisodeRepository> episodeRepositoryProvider,
      Provider<DraftRepository> draftRepositoryProvider,
      Provider<AudioTranscoderManager> transcoderProvider, Provider<QueuesManager> queuesProvider,
      Provider<UserManager> userManagerProvider) {
    this.module = module;
    this.storageProvider = storageProvider;
    this.contextProvider = contextProvider;
    this.busProvider = busProvider;
    this.episodeRepositoryProvider = episodeRepositoryProvider;
    this.draftRepositoryProvider = draftRepositoryProvider;
    this.transcoderProvider = transcoderProvider;
    this.queuesProvider = queuesProvider;
    this.userManagerProvider = userManagerProvider;
  }

  public static ApplicationModule_ProvideDraftManagerFactory create(ApplicationModule module,
      Provider<DraftStorageEngine> storageProvider, Provider<Context> contextProvider,
      Provider<EventBus> busProvider, Provider<EpisodeRepository> episodeRepositoryProvider,
      Provider<DraftRepository> draftRepositoryProvider,
      Provider<AudioTranscoderManager> transcoderProvider, Provider<QueuesManager> queuesProvider,
      Provider<UserManager> userManagerProvider) {
    return new ApplicationModule_ProvideDraftManagerFactory(module, storageProvider, contextProvider, busProvider, episodeRepositoryProvider, draftRepositoryProvider, transcoderProvider, queuesProvider, userManagerProvider);
  }

  public static DraftManager provideDraftManager(ApplicationModule module,
      DraftStorageEngine storage, Context context, EventBus bus,
      EpisodeRepository episodeRepository, DraftRepository draftRepository,
      AudioTranscoderManager transcoder, QueuesManager queues, UserManager userManager) {
    // The eight values reach the module in the order declared here; a null return from the module
    // becomes a NullPointerException.
    return Preconditions.checkNotNullFromProvides(module.provideDraftManager(storage, context, bus, episodeRepository, draftRepository, transcoder, queues, userManager));
  }

  @Override
  public DraftManager get() {
    // Each call performs eight provider lookups, storage first and user manager last, then one
    // module call; nothing is cached.
    return provideDraftManager(module, storageProvider.get(), contextProvider.get(), busProvider.get(), episodeRepositoryProvider.get(), draftRepositoryProvider.get(), transcoderProvider.get(), queuesProvider.get(), userManagerProvider.get());
  }
}
