/*
 * Assigns each of PostRecordingPresenter's four injected fields through its own static method. The
 * direct assignment works because those fields have package access and this class is in the same
 * package. The class is abstract and holds only these static setters, so callers use them without
 * an instance.
 */
package com.telmezo.android.studio.console.postrecording;

import com.telmezo.data.bus.EventBus;
import com.telmezo.lib.drafts.DraftPlayerManager;
import com.telmezo.lib.util.TimerManager;
import com.telmezo.recording.draft.DraftManager;

import dagger.MembersInjector;

public abstract class PostRecordingPresenter_MembersInjector implements MembersInjector<PostRecordingPresenter> {
  public static void inject_draftManager(PostRecordingPresenter instance, DraftManager _draftManager) {
    instance._draftManager = _draftManager;
  }

  public static void inject_bus(PostRecordingPresenter instance, EventBus _bus) {
    instance._bus = _bus;
  }

  public static void inject_playerManager(PostRecordingPresenter instance,
      DraftPlayerManager _playerManager) {
    instance._playerManager = _playerManager;
  }

  public static void inject_timerManager(PostRecordingPresenter instance, TimerManager _timerManager) {
    instance._timerManager = _timerManager;
  }
}
