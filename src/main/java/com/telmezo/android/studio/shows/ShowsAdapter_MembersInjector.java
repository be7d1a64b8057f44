/*
 * Writes the given event bus into ShowsAdapter's _bus field; nothing else on the adapter changes.
 */
package com.telmezo.android.studio.shows;

import com.telmezo.data.bus.EventBus;

import dagger.MembersInjector;

/**
 * Dagger member injector for ShowsAdapter's package-private fields.
 */
public abstract class ShowsAdapter_MembersInjector
    implements MembersInjector<ShowsAdapter> {
  public static void inject_bus(ShowsAdapter instance, EventBus _bus) {
    instance._bus = _bus;
  }
}
