package com.telmezo.android.studio.console.dialog;

import com.telmezo.data.managers.UserManager;

import dagger.MembersInjector;

/**
 * Static setters that assign RecordingChooseDialog's injected fields one at a time; the fields must stay
 * non-private. Written by hand in the form of the other injectors (no annotation processor runs).
 */
public abstract class RecordingChooseDialog_MembersInjector implements MembersInjector<RecordingChooseDialog> {
  public static void inject_userManager(RecordingChooseDialog instance, UserManager _userManager) {
    instance._userManager = _userManager;
  }
}
