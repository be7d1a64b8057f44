package com.telmezo.android.studio.show;

import com.telmezo.data.bus.EventBus;

import dagger.MembersInjector;

/**
 * Static setters that assign ShowPresenter's injected fields one at a time; the fields must stay
 * non-private. Written by hand in the form of the other injectors (no annotation processor runs).
 */
public abstract class ShowPresenter_MembersInjector implements MembersInjector<ShowPresenter> {
  public static void inject_bus(ShowPresenter instance, EventBus _bus) {
    instance._bus = _bus;
  }
}
