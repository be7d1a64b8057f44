package com.telmezo.android.studio.analytics;

import com.telmezo.android.studio.firebase.analytics.FirebaseAnalyticsManager;

import dagger.MembersInjector;

public abstract class Analytics_MembersInjector implements MembersInjector<Analytics> {
  public static void inject_manager(Analytics instance, FirebaseAnalyticsManager _manager) {
    instance._manager = _manager;
  }
}
