package com.telmezo.android.studio.drafts;

import com.telmezo.data.bus.EventBus;

import dagger.MembersInjector;

/**
 * Static setters that assign DraftsAdapter's injected fields one at a time; the fields must stay
 * non-private. Written by hand in the form of the other injectors (no annotation processor runs).
 */
public abstract class DraftsAdapter_MembersInjector implements MembersInjector<DraftsAdapter> {
  public static void inject_bus(DraftsAdapter instance, EventBus _bus) {
    instance._bus = _bus;
  }
}
