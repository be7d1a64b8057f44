/*
 * Dagger member injector that assigns the given FirebaseAnalyticsManager directly to the
 * _analyticsManager field of a BaseSystemRangeNotificationModule instance, with no other checks.
 */
package com.telmezo.android.studio.system;

import com.telmezo.android.studio.firebase.analytics.FirebaseAnalyticsManager;

import dagger.MembersInjector;

public abstract class BaseSystemRangeNotificationModule_MembersInjector implements MembersInjector<BaseSystemRangeNotificationModule> {
  public static void inject_analyticsManager(BaseSystemRangeNotificationModule instance,
      FirebaseAnalyticsManager _analyticsManager) {
    instance._analyticsManager = _analyticsManager;
  }
}
