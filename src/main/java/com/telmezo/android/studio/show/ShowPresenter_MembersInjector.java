/*
 * Static setter for ShowPresenter's event bus, assigned directly with no check or copy.
 */
package com.telmezo.android.studio.show;

import com.telmezo.data.bus.EventBus;

import dagger.MembersInjector;

/**
 * Dagger member injector for ShowPresenter's package-private fields.
 */
public abstract class ShowPresenter_MembersInjector
    implements MembersInjector<ShowPresenter> {
  public static void inject_bus(ShowPresenter instance, EventBus _bus) {
    instance._bus = _bus;
  }
}
