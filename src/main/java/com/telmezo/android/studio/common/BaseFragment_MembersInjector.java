/*
 * Assigns each injected BaseFragment field directly, with one static method per field, which is
 * why those fields cannot be private. Each method just stores the given value; it does no
 * checking.
 */
package com.telmezo.android.studio.common;

import com.telmezo.android.studio.firebase.analytics.FirebaseAnalyticsManager;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.UserManager;

import dagger.MembersInjector;

public abstract class BaseFragment_MembersInjector implements MembersInjector {


  public static void inject_analyticsManager(
      BaseFragment instance, FirebaseAnalyticsManager _analyticsManager) {
    instance._analyticsManager = _analyticsManager;
  }


  public static void inject_userManager(BaseFragment instance, UserManager _userManager) {
    instance._userManager = _userManager;
  }


  public static void inject_bus(BaseFragment instance, EventBus _bus) {
    instance._bus = _bus;
  }
}
