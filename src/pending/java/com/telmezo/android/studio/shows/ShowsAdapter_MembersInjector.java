package com.telmezo.android.studio.shows;

import com.telmezo.data.bus.EventBus;

import dagger.MembersInjector;

/**
 * Static setters that assign ShowsAdapter's injected fields one at a time; the fields must stay
 * non-private. Written by hand in the form of the other injectors (no annotation processor runs).
 */
public abstract class ShowsAdapter_MembersInjector implements MembersInjector<ShowsAdapter> {
  public static void inject_bus(ShowsAdapter instance, EventBus _bus) {
    instance._bus = _bus;
  }
}
