package com.telmezo.android.studio.drafts;

import com.telmezo.recording.draft.DraftManager;

import dagger.MembersInjector;

/**
 * Static setters that assign DraftUploadItemView's injected fields one at a time; the fields must stay
 * non-private. Written by hand in the form of the other injectors (no annotation processor runs).
 */
public abstract class DraftUploadItemView_MembersInjector implements MembersInjector<DraftUploadItemView> {
  public static void inject_draftManager(DraftUploadItemView instance, DraftManager _draftManager) {
    instance._draftManager = _draftManager;
  }
}
