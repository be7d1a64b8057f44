package com.telmezo.android.studio.trimming;

import com.telmezo.lib.drafts.DraftPlayerManager;

import dagger.MembersInjector;

/**
 * Static setters that assign TrimPresenter's injected fields one at a time; the fields must stay
 * non-private. Written by hand in the form of the other injectors (no annotation processor runs).
 */
public abstract class TrimPresenter_MembersInjector implements MembersInjector<TrimPresenter> {
  public static void inject_playerManager(TrimPresenter instance, DraftPlayerManager _playerManager) {
    instance._playerManager = _playerManager;
  }
}
