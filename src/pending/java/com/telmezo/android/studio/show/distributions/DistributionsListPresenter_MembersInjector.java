package com.telmezo.android.studio.show.distributions;

import com.telmezo.data.bus.EventBus;

import dagger.MembersInjector;

/**
 * Static setters that assign DistributionsListPresenter's injected fields one at a time; the fields must stay
 * non-private. Written by hand in the form of the other injectors (no annotation processor runs).
 */
public abstract class DistributionsListPresenter_MembersInjector implements MembersInjector<DistributionsListPresenter> {
  public static void inject_bus(DistributionsListPresenter instance, EventBus _bus) {
    instance._bus = _bus;
  }
}
