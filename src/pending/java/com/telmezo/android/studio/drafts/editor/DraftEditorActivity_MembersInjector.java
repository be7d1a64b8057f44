package com.telmezo.android.studio.drafts.editor;

import com.telmezo.android.studio.firebase.analytics.FirebaseAnalyticsManager;

import dagger.MembersInjector;

/**
 * Static setters that assign DraftEditorActivity's injected fields one at a time; the fields must stay
 * non-private. Written by hand in the form of the other injectors (no annotation processor runs).
 */
public abstract class DraftEditorActivity_MembersInjector implements MembersInjector<DraftEditorActivity> {
  public static void inject_analyticsManager(DraftEditorActivity instance, FirebaseAnalyticsManager _analyticsManager) {
    instance._analyticsManager = _analyticsManager;
  }
}
