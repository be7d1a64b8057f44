package com.telmezo.android.studio.drafts.editor;

import com.telmezo.android.studio.firebase.analytics.FirebaseAnalyticsManager;

import dagger.MembersInjector;

/**
 * Dagger member injector: each method assigns one field directly, so those fields stay
 * non-private.
 */
public abstract class DraftEditorActivity_MembersInjector implements MembersInjector<DraftEditorActivity> {
  public static void inject_analyticsManager(DraftEditorActivity instance, FirebaseAnalyticsManager _analyticsManager) {
    instance._analyticsManager = _analyticsManager;
  }
}
