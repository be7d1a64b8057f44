package com.telmezo.android.studio.system.playback;

import com.telmezo.lib.drafts.DraftPlayerManager;

import dagger.MembersInjector;

/**
 * Static setters that assign DraftPlaybackSystemNotificationModule's injected fields one at a time; the fields must stay
 * non-private. Written by hand in the form of the other injectors (no annotation processor runs).
 */
public abstract class DraftPlaybackSystemNotificationModule_MembersInjector implements MembersInjector<DraftPlaybackSystemNotificationModule> {
  public static void inject_playerManager(DraftPlaybackSystemNotificationModule instance, DraftPlayerManager _playerManager) {
    instance._playerManager = _playerManager;
  }
}
