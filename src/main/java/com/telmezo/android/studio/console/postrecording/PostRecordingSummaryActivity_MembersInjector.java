package com.telmezo.android.studio.console.postrecording;

import com.telmezo.android.studio.firebase.analytics.FirebaseAnalyticsManager;

import dagger.MembersInjector;

/**
 * Static setters that assign PostRecordingSummaryActivity's injected fields one at a time; the fields must stay
 * non-private. Written by hand in the form of the other injectors (no annotation processor runs).
 */
public abstract class PostRecordingSummaryActivity_MembersInjector implements MembersInjector<PostRecordingSummaryActivity> {
  public static void inject_analyticsManager(PostRecordingSummaryActivity instance, FirebaseAnalyticsManager _analyticsManager) {
    instance._analyticsManager = _analyticsManager;
  }
}
