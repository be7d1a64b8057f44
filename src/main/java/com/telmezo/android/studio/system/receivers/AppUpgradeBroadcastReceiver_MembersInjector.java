/*
 * Static setter that assigns AppUpgradeBroadcastReceiver's injected bus field directly, so that
 * field cannot be private.
 */
package com.telmezo.android.studio.system.receivers;

import com.telmezo.data.bus.EventBus;

import dagger.MembersInjector;

public abstract class AppUpgradeBroadcastReceiver_MembersInjector implements MembersInjector<AppUpgradeBroadcastReceiver> {
  public static void inject_bus(AppUpgradeBroadcastReceiver instance, EventBus _bus) {
    instance._bus = _bus;
  }
}
