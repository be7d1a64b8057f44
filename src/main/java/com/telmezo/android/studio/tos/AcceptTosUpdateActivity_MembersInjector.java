/*
 * Assigns the event bus, user manager and analytics manager to the matching package-visible fields
 * of an AcceptTosUpdateActivity, using one static method per field. The activity's onCreate
 * dereferences all three, so they must be set before it subscribes and creates its tracker.
 */
package com.telmezo.android.studio.tos;

import com.telmezo.android.studio.firebase.analytics.FirebaseAnalyticsManager;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.UserManager;

import dagger.MembersInjector;

public abstract class AcceptTosUpdateActivity_MembersInjector
  implements MembersInjector<AcceptTosUpdateActivity> {
 public static void inject_bus(AcceptTosUpdateActivity activity, EventBus bus) {
  activity._bus = bus;
 }
 
 public static void inject_userManager(AcceptTosUpdateActivity activity, UserManager userManager) {
  activity._userManager = userManager;
 }
 
 public static void inject_analyticsManager(AcceptTosUpdateActivity activity, FirebaseAnalyticsManager analyticsManager) {
  activity._analyticsManager = analyticsManager;
 }
}
