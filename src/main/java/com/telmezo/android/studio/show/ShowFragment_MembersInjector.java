/*
 * Static setters for ShowFragment's five injected fields, each assigning one reference directly.
 * ShowFragment requests injection in onAttach, which is why its repository can be used in
 * onViewCreated.
 */
package com.telmezo.android.studio.show;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.EpisodeManager;
import com.telmezo.data.managers.ShowManager;
import com.telmezo.data.repositories.ShowRepository;
import com.telmezo.lib.audio.player.PlayerManager;

import dagger.MembersInjector;

/**
 * Dagger member injector for ShowFragment's package-private fields.
 */
public abstract class ShowFragment_MembersInjector
    implements MembersInjector<ShowFragment> {
  public static void inject_bus(ShowFragment instance, EventBus _bus) {
    instance._bus = _bus;
  }

  public static void inject_episodeManager(ShowFragment instance, EpisodeManager _episodeManager) {
    instance._episodeManager = _episodeManager;
  }

  public static void inject_showManager(ShowFragment instance, ShowManager _showManager) {
    instance._showManager = _showManager;
  }

  public static void inject_playerManager(ShowFragment instance, PlayerManager _playerManager) {
    // onDetach calls the player manager without a null check, so this field must be set before the
    // fragment detaches.
    instance._playerManager = _playerManager;
  }

  public static void inject_showRepository(ShowFragment instance, ShowRepository _showRepository) {
    instance._showRepository = _showRepository;
  }
}
