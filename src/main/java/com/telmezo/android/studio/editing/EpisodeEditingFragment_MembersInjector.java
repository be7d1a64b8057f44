/*
 * Assigns each injected field of EpisodeEditingFragment directly, with one static method per
 * dependency. The fields are package-visible, so this class in the same package can set them
 * without reflection or setters.
 */
package com.telmezo.android.studio.editing;

import com.telmezo.data.api.ApiClient;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.EpisodeManager;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.repositories.ShowRepository;

import dagger.MembersInjector;

/**
 * Declares no instance members; only the static setters are used.
 */
public abstract class EpisodeEditingFragment_MembersInjector implements MembersInjector<EpisodeEditingFragment> {

  public static void inject_apiClient(EpisodeEditingFragment instance, ApiClient apiClient) {
    instance._apiClient = apiClient;
  }

  public static void inject_showRepository(EpisodeEditingFragment instance,
      ShowRepository showRepository) {
    instance._showRepository = showRepository;
  }

  public static void inject_episodeManager(EpisodeEditingFragment instance,
      EpisodeManager episodeManager) {
    instance._episodeManager = episodeManager;
  }

  public static void inject_bus(EpisodeEditingFragment instance, EventBus bus) {
    instance._bus = bus;
  }

  public static void inject_userManager(EpisodeEditingFragment instance,
      UserManager userManager) {
    instance._userManager = userManager;
  }
}
