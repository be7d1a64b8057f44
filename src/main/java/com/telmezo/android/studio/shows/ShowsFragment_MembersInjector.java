/*
 * Static setters that assign each injected dependency to the matching package-private field of
 * ShowsFragment, one method per field, for Dagger's MembersInjector to call when the fragment runs
 * Application.injector().inject(this) in onAttach. The fields must stay non-private for these
 * assignments to compile, and renaming or retyping a field means updating its setter here. The
 * class is abstract and declares only static methods.
 */
package com.telmezo.android.studio.shows;

import com.telmezo.android.studio.dialogs.DialogTriggerManager;
import com.telmezo.android.studio.firebase.analytics.FirebaseAnalyticsManager;
import com.telmezo.android.studio.usage.UsageTrackingManager;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.ShowManager;
import com.telmezo.data.managers.UserManager;

import dagger.MembersInjector;

public abstract class ShowsFragment_MembersInjector implements MembersInjector<ShowsFragment> {
  public static void inject_bus(ShowsFragment instance, EventBus _bus) {
    instance._bus = _bus;
  }

  public static void inject_showManager(ShowsFragment instance, ShowManager _showManager) {
    instance._showManager = _showManager;
  }

  public static void inject_userManager(ShowsFragment instance, UserManager _userManager) {
    instance._userManager = _userManager;
  }

  public static void inject_usageManager(ShowsFragment instance, UsageTrackingManager _usageManager) {
    instance._usageManager = _usageManager;
  }

  public static void inject_howtoTriggerManager(ShowsFragment instance,
      DialogTriggerManager _howtoTriggerManager) {
    instance._howtoTriggerManager = _howtoTriggerManager;
  }

  public static void inject_firebaseAnalyticsManager(ShowsFragment instance,
      FirebaseAnalyticsManager _firebaseAnalyticsManager) {
    instance._firebaseAnalyticsManager = _firebaseAnalyticsManager;
  }
}
