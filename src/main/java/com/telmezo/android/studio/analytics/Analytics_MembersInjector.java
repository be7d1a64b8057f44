package com.telmezo.android.studio.analytics;

import com.telmezo.android.studio.firebase.analytics.FirebaseAnalyticsManager;

import dagger.MembersInjector;

/**
 * Static setters that assign Analytics's injected fields one at a time; the fields must stay
 * non-private. Written by hand in the form of the other injectors (no annotation processor runs).
 */
public abstract class Analytics_MembersInjector implements MembersInjector<Analytics> {
  public static void inject_manager(Analytics instance, FirebaseAnalyticsManager _manager) {
    instance._manager = _manager;
  }
}
