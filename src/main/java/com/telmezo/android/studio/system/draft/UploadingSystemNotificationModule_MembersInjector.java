/*
 * Static setters that fill the three @Inject fields of the uploading module by direct assignment,
 * one per dependency.
 */
package com.telmezo.android.studio.system.draft;

import com.telmezo.data.bus.EventBus;
import com.telmezo.lib.util.TimerManager;
import com.telmezo.recording.draft.DraftManager;

import dagger.MembersInjector;

public abstract class UploadingSystemNotificationModule_MembersInjector implements MembersInjector<UploadingSystemNotificationModule> {
  /**
   * Assigns the field directly, so the field must not be private.
   */
  public static void inject_timerManager(UploadingSystemNotificationModule instance,
      TimerManager _timerManager) {
    instance._timerManager = _timerManager;
  }

  public static void inject_bus(UploadingSystemNotificationModule instance, EventBus _bus) {
    instance._bus = _bus;
  }

  /**
   * Same pattern for the draft manager that supplies upload progress.
   */
  public static void inject_draftManager(UploadingSystemNotificationModule instance,
      DraftManager _draftManager) {
    instance._draftManager = _draftManager;
  }
}
