/*
 * Static setters, one for each @Inject field of ShowRecentEpisodesListPresenter, assign the API
 * client, the episode repository and the event bus straight to the instance. The fields must stay
 * package-visible for these assignments to reach them.
 */
package com.telmezo.android.studio.show.episodes;

import com.telmezo.data.api.ApiClient;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.repositories.EpisodeRepository;

import dagger.MembersInjector;

public abstract class ShowRecentEpisodesListPresenter_MembersInjector implements MembersInjector<ShowRecentEpisodesListPresenter> {
  public static void inject_apiClient(ShowRecentEpisodesListPresenter instance,
      ApiClient _apiClient) {
    instance._apiClient = _apiClient;
  }

  public static void inject_repository(ShowRecentEpisodesListPresenter instance,
      EpisodeRepository _repository) {
    instance._repository = _repository;
  }

  public static void inject_bus(ShowRecentEpisodesListPresenter instance, EventBus _bus) {
    instance._bus = _bus;
  }
}
