/*
 * Four static setters copy the app config, episode repository, timer manager and event bus into a
 * StudioPlayerService. Each assigns only its own field and checks nothing, so the calls can come
 * in any order, the last value wins, and null clears the field.
 */
package com.telmezo.android.studio.player;

import com.telmezo.android.studio.config.StudioAppConfig;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.repositories.EpisodeRepository;
import com.telmezo.lib.util.TimerManager;

import dagger.MembersInjector;

public abstract class StudioPlayerService_MembersInjector implements MembersInjector<StudioPlayerService> {
  public static void inject_appConfig(StudioPlayerService instance, StudioAppConfig _appConfig) {
    instance._appConfig = _appConfig;
  }

  public static void inject_repository(StudioPlayerService instance, EpisodeRepository _repository) {
    instance._repository = _repository;
  }

  public static void inject_timerManager(StudioPlayerService instance, TimerManager _timerManager) {
    instance._timerManager = _timerManager;
  }

  public static void inject_bus(StudioPlayerService instance, EventBus _bus) {
    instance._bus = _bus;
  }
}
