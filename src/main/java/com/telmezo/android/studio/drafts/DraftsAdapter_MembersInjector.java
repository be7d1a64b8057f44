package com.telmezo.android.studio.drafts;

import com.telmezo.data.bus.EventBus;

import dagger.MembersInjector;

/**
 * Dagger member injector: each method assigns one field directly, so those fields stay
 * non-private.
 */
public abstract class DraftsAdapter_MembersInjector implements MembersInjector<DraftsAdapter> {
  public static void inject_bus(DraftsAdapter instance, EventBus _bus) {
    instance._bus = _bus;
  }
}
