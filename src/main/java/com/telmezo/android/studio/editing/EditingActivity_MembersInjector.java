/*
 * Dagger member-injection helpers that assign the timer manager and event bus directly into
 * EditingActivity's package-visible injected fields.
 */
package com.telmezo.android.studio.editing;

import com.telmezo.data.bus.EventBus;
import com.telmezo.lib.util.TimerManager;

import dagger.MembersInjector;

public abstract class EditingActivity_MembersInjector implements MembersInjector<EditingActivity> {
  public static void inject_timerManager(EditingActivity instance, TimerManager value) {
    instance._timerManager = value;
  }

  public static void inject_bus(EditingActivity instance, EventBus value) {
    instance._bus = value;
  }
}
