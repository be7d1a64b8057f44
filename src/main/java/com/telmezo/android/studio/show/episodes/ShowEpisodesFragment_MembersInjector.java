/*
 * Static setters that fill ShowEpisodesFragment's episode manager and player manager fields by
 * direct assignment.
 */
package com.telmezo.android.studio.show.episodes;

import com.telmezo.data.managers.EpisodeManager;
import com.telmezo.lib.audio.player.PlayerManager;

import dagger.MembersInjector;

/**
 * Dagger member injector for ShowEpisodesFragment's package-private fields.
 */
public abstract class ShowEpisodesFragment_MembersInjector
    implements MembersInjector<ShowEpisodesFragment> {
  public static void inject_episodeManager(ShowEpisodesFragment instance, EpisodeManager _episodeManager) {
    instance._episodeManager = _episodeManager;
  }

  /**
   * The two setters are independent, so they may run in either order.
   */
  public static void inject_playerManager(ShowEpisodesFragment instance, PlayerManager _playerManager) {
    instance._playerManager = _playerManager;
  }
}
