/*
 * Assigns the player manager, timer manager and event bus into an EpisodeBaseView's injected
 * fields, one static method per field; it writes the package-private fields directly, so it must
 * stay in the same package.
 */
package com.telmezo.android.studio.show.episodes;

import com.telmezo.data.bus.EventBus;
import com.telmezo.lib.audio.player.PlayerManager;
import com.telmezo.lib.util.TimerManager;

import dagger.MembersInjector;

public abstract class EpisodeBaseView_MembersInjector implements MembersInjector<EpisodeBaseView> {
  public static void inject_playerManager(EpisodeBaseView instance, PlayerManager _playerManager) {
    instance._playerManager = _playerManager;
  }

  public static void inject_timerManager(EpisodeBaseView instance, TimerManager _timerManager) {
    instance._timerManager = _timerManager;
  }

  public static void inject_bus(EpisodeBaseView instance, EventBus _bus) {
    instance._bus = _bus;
  }
}
