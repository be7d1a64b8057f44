/*
 * Produces a PodcastRepository around an ItunesClient. get resolves the client Provider and passes
 * the result to the static providePodcastRepository, which calls the module and throws a
 * NullPointerException if it returns null. Nothing is stored between calls, so each get resolves
 * the client again.
 */
package com.telmezo.android.studio;

import com.apple.itunes.ItunesClient;
import com.telmezo.recording.repositories.PodcastRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvidePodcastRepositoryFactory implements Factory<PodcastRepository> {
  private final ApplicationModule module;

  private final Provider<ItunesClient> clientProvider;

  public ApplicationModule_ProvidePodcastRepositoryFactory(ApplicationModule module,
      Provider<ItunesClient> clientProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
  }

  @Override
  public PodcastRepository get() {
    return providePodcastRepository(module, clientProvider.get());
  }

  /**
   * Same as the constructor: the module and provider are stored without checks, so a null only
   * fails once get runs.
   */
  public static ApplicationModule_ProvidePodcastRepositoryFactory create(ApplicationModule module,
      Provider<ItunesClient> clientProvider) {
    return new ApplicationModule_ProvidePodcastRepositoryFactory(module, clientProvider);
  }

  public static PodcastRepository providePodcastRepository(ApplicationModule instance,
      ItunesClient client) {
    return Preconditions.checkNotNull(instance.providePodcastRepository(client), "Cannot return null from a non-@Nullable @Provides method");
  }
}
