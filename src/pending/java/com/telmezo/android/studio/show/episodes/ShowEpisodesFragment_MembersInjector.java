package com.telmezo.android.studio.show.episodes;

import com.telmezo.data.managers.EpisodeManager;
import com.telmezo.lib.audio.player.PlayerManager;

import dagger.MembersInjector;

/**
 * Static setters that assign ShowEpisodesFragment's injected fields one at a time; the fields must stay
 * non-private. Written by hand in the form of the other injectors (no annotation processor runs).
 */
public abstract class ShowEpisodesFragment_MembersInjector implements MembersInjector<ShowEpisodesFragment> {
  public static void inject_episodeManager(ShowEpisodesFragment instance, EpisodeManager _episodeManager) {
    instance._episodeManager = _episodeManager;
  }

  public static void inject_playerManager(ShowEpisodesFragment instance, PlayerManager _playerManager) {
    instance._playerManager = _playerManager;
  }
}
