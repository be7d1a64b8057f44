/*
 * Sets LoginActivity's event bus by direct assignment, for the dependency injector to call.
 */
package com.telmezo.android.studio.login;

import com.telmezo.data.bus.EventBus;

import dagger.MembersInjector;

public abstract class LoginActivity_MembersInjector implements MembersInjector<LoginActivity> {
  public static void inject_bus(LoginActivity instance, EventBus _bus) {
    instance._bus = _bus;
  }
}
