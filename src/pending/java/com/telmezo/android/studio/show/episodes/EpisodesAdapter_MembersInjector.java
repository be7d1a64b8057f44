package com.telmezo.android.studio.show.episodes;

import com.telmezo.data.bus.EventBus;

import dagger.MembersInjector;

/**
 * Static setters that assign EpisodesAdapter's injected fields one at a time; the fields must stay
 * non-private. Written by hand in the form of the other injectors (no annotation processor runs).
 */
public abstract class EpisodesAdapter_MembersInjector implements MembersInjector<EpisodesAdapter> {
  public static void inject_bus(EpisodesAdapter instance, EventBus _bus) {
    instance._bus = _bus;
  }
}
