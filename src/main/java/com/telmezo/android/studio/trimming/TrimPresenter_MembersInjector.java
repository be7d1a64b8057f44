package com.telmezo.android.studio.trimming;

import com.telmezo.lib.drafts.DraftPlayerManager;

import dagger.MembersInjector;

/**
 * Dagger member injector: each method assigns one field directly, so those fields stay
 * non-private.
 */
public abstract class TrimPresenter_MembersInjector implements MembersInjector<TrimPresenter> {
  public static void inject_playerManager(TrimPresenter instance, DraftPlayerManager _playerManager) {
    instance._playerManager = _playerManager;
  }
}
