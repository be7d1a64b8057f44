package com.telmezo.android.studio.system.playback;

import com.telmezo.lib.drafts.DraftPlayerManager;

import dagger.MembersInjector;

public abstract class DraftPlaybackSystemNotificationModule_MembersInjector implements MembersInjector<DraftPlaybackSystemNotificationModule> {
  public static void inject_playerManager(DraftPlaybackSystemNotificationModule instance, DraftPlayerManager _playerManager) {
    instance._playerManager = _playerManager;
  }
}
