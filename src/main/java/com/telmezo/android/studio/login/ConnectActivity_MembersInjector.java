/*
 * Sets ConnectActivity's event bus by direct assignment, for the dependency injector to call.
 */
package com.telmezo.android.studio.login;

import com.telmezo.data.bus.EventBus;

import dagger.MembersInjector;

public abstract class ConnectActivity_MembersInjector implements MembersInjector<ConnectActivity> {
  public static void inject_bus(ConnectActivity instance, EventBus _bus) {
    instance._bus = _bus;
  }
}
