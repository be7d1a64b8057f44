package com.telmezo.android.studio.drafts;

import com.telmezo.recording.draft.DraftManager;

import dagger.MembersInjector;

/**
 * Static setters that assign DraftImportItemView's injected fields one at a time; the fields must stay
 * non-private. Written by hand in the form of the other injectors (no annotation processor runs).
 */
public abstract class DraftImportItemView_MembersInjector implements MembersInjector<DraftImportItemView> {
  public static void inject_draftManager(DraftImportItemView instance, DraftManager _draftManager) {
    instance._draftManager = _draftManager;
  }
}
