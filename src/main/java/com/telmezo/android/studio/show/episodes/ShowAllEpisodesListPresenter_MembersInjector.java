/*
 * Static setters, one for each @Inject field of ShowAllEpisodesListPresenter, assign the API
 * client, the episode repository and the event bus straight to the instance. This only compiles
 * while those fields stay non-private and in this package.
 */
package com.telmezo.android.studio.show.episodes;

import com.telmezo.data.api.ApiClient;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.repositories.EpisodeRepository;

import dagger.MembersInjector;

public abstract class ShowAllEpisodesListPresenter_MembersInjector implements MembersInjector<ShowAllEpisodesListPresenter> {
  public static void inject_apiClient(ShowAllEpisodesListPresenter instance, ApiClient _apiClient) {
    instance._apiClient = _apiClient;
  }

  public static void inject_repository(ShowAllEpisodesListPresenter instance,
      EpisodeRepository _repository) {
    instance._repository = _repository;
  }

  public static void inject_bus(ShowAllEpisodesListPresenter instance, EventBus _bus) {
    instance._bus = _bus;
  }
}
