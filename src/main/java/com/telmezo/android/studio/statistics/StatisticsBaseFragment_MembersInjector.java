/*
 * Two static setters fill StatisticsBaseFragment's event bus and user manager fields. Each assigns
 * one reference directly, and since they do not depend on each other, either may run first.
 */
package com.telmezo.android.studio.statistics;

import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.UserManager;

import dagger.MembersInjector;

/**
 * Dagger member injector for StatisticsBaseFragment's package-private fields.
 */
public abstract class StatisticsBaseFragment_MembersInjector
    implements MembersInjector<StatisticsBaseFragment> {
  public static void inject_bus(StatisticsBaseFragment instance, EventBus _bus) {
    instance._bus = _bus;
  }

  public static void inject_userManager(StatisticsBaseFragment instance, UserManager _userManager) {
    instance._userManager = _userManager;
  }
}
