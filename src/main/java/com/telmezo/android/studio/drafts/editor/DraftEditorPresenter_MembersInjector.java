/*
 * Assigns each injected DraftEditorPresenter field through its own static setter, one per
 * dependency. These setters write the fields directly, which is why those fields are
 * package-private rather than private.
 */
package com.telmezo.android.studio.drafts.editor;

import com.telmezo.data.bus.EventBus;
import com.telmezo.lib.drafts.DraftPlayerManager;
import com.telmezo.lib.util.TimerManager;
import com.telmezo.recording.draft.DraftManager;

import dagger.MembersInjector;

@SuppressWarnings("MissingSuperCall")
public abstract class DraftEditorPresenter_MembersInjector implements MembersInjector<DraftEditorPresenter> {

  /**
   * A plain field assignment with no null check; _binding and the private state are never set
   * here.
   */
  public static void inject_draftManager(DraftEditorPresenter instance, DraftManager __draftManager) {
    instance._draftManager = __draftManager;
  }

  public static void inject_playerManager(DraftEditorPresenter instance,
      DraftPlayerManager __playerManager) {
    instance._playerManager = __playerManager;
  }

  public static void inject_bus(DraftEditorPresenter instance, EventBus __bus) {
    instance._bus = __bus;
  }

  public static void inject_timerManager(DraftEditorPresenter instance, TimerManager __timerManager) {
    instance._timerManager = __timerManager;
  }
}
