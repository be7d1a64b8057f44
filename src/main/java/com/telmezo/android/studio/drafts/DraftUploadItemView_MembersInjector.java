package com.telmezo.android.studio.drafts;

import com.telmezo.recording.draft.DraftManager;

import dagger.MembersInjector;

/**
 * Dagger member injector: each method assigns one field directly, so those fields stay
 * non-private.
 */
public abstract class DraftUploadItemView_MembersInjector implements MembersInjector<DraftUploadItemView> {
  public static void inject_draftManager(DraftUploadItemView instance, DraftManager _draftManager) {
    instance._draftManager = _draftManager;
  }
}
