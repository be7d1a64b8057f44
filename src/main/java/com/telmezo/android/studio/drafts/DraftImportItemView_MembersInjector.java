package com.telmezo.android.studio.drafts;

import com.telmezo.recording.draft.DraftManager;

import dagger.MembersInjector;

/**
 * Dagger member injector: each method assigns one field directly, so those fields stay
 * non-private.
 */
public abstract class DraftImportItemView_MembersInjector implements MembersInjector<DraftImportItemView> {
  public static void inject_draftManager(DraftImportItemView instance, DraftManager _draftManager) {
    instance._draftManager = _draftManager;
  }
}
