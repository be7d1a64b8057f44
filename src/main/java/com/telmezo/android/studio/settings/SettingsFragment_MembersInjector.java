/*
 * Static setters through which dependency injection fills each @Inject field of SettingsFragment.
 * Each method assigns its argument straight to the matching field, with no null checks or copying,
 * so whatever the injector passes is what the fragment uses.
 */
package com.telmezo.android.studio.settings;

import com.telmezo.android.studio.config.StudioAppConfig;
import com.telmezo.android.studio.firebase.analytics.FirebaseAnalyticsManager;
import com.telmezo.android.studio.intercom.IntercomManager;
import com.telmezo.android.studio.support.StudioSupportManager;
import com.telmezo.android.studio.tutorial.WalkthroughManager;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.UserManager;
import com.telmezo.lib.rateapp.AppReviewManager;

import dagger.MembersInjector;

public abstract class SettingsFragment_MembersInjector implements MembersInjector<SettingsFragment> {
  /**
   * All eight setters follow this shape; the fields must stay non-private because these methods
   * live in another class of the same package.
   */
  public static void inject_appConfig(SettingsFragment instance, StudioAppConfig _appConfig) {
    instance._appConfig = _appConfig;
  }

  public static void inject_tutorialManager(SettingsFragment instance,
      WalkthroughManager _tutorialManager) {
    instance._tutorialManager = _tutorialManager;
  }

  public static void inject_reviewManager(SettingsFragment instance,
      AppReviewManager _reviewManager) {
    instance._reviewManager = _reviewManager;
  }

  /**
   * The bus set here is the one onAttach subscribes to right after injection.
   */
  public static void inject_bus(SettingsFragment instance, EventBus _bus) {
    instance._bus = _bus;
  }

  public static void inject_userManager(SettingsFragment instance, UserManager _userManager) {
    instance._userManager = _userManager;
  }

  public static void inject_intercomManager(SettingsFragment instance,
      IntercomManager _intercomManager) {
    instance._intercomManager = _intercomManager;
  }

  public static void inject_analyticsManager(SettingsFragment instance,
      FirebaseAnalyticsManager _analyticsManager) {
    instance._analyticsManager = _analyticsManager;
  }

  public static void inject_supportManager(SettingsFragment instance,
      StudioSupportManager _supportManager) {
    instance._supportManager = _supportManager;
  }
}
