/*
 * Assigns the given event bus to EpisodesAdapter's _bus field as a plain reference, without any
 * check.
 */
package com.telmezo.android.studio.show.episodes;

import com.telmezo.data.bus.EventBus;

import dagger.MembersInjector;

/**
 * Dagger member injector for EpisodesAdapter's package-private fields.
 */
public abstract class EpisodesAdapter_MembersInjector
    implements MembersInjector<EpisodesAdapter> {
  public static void inject_bus(EpisodesAdapter instance, EventBus _bus) {
    instance._bus = _bus;
  }
}
