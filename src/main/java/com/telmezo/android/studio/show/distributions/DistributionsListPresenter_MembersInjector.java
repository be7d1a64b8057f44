/*
 * Sets DistributionsListPresenter's event bus by direct assignment. The value is not checked, so a
 * null bus passes through unchanged.
 */
package com.telmezo.android.studio.show.distributions;

import com.telmezo.data.bus.EventBus;

import dagger.MembersInjector;

/**
 * Dagger member injector for DistributionsListPresenter's package-private fields.
 */
public abstract class DistributionsListPresenter_MembersInjector
    implements MembersInjector<DistributionsListPresenter> {
  public static void inject_bus(DistributionsListPresenter instance, EventBus _bus) {
    instance._bus = _bus;
  }
}
