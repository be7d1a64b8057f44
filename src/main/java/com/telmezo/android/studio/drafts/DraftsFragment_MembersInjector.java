/*
 * Static setters that each write one of DraftsFragment's injected fields straight onto a given
 * instance, one method per field, with no checks on the values passed in. Because they assign the
 * fields directly from this package, those fields must stay non-private and the class must stay in
 * the same package as the fragment.
 */
package com.telmezo.android.studio.drafts;

import com.telmezo.android.studio.dialogs.DialogTriggerManager;
import com.telmezo.android.studio.firebase.analytics.FirebaseAnalyticsManager;
import com.telmezo.android.studio.usage.UsageTrackingManager;
import com.telmezo.data.bus.EventBus;
import com.telmezo.data.managers.UserManager;
import com.telmezo.lib.drafts.DraftPlayerManager;
import com.telmezo.recording.draft.DraftManager;

import dagger.MembersInjector;

/**
 * Abstract and holding only static methods, so it is never instantiated; the setters are called
 * directly with the target fragment.
 */
public abstract class DraftsFragment_MembersInjector implements MembersInjector<DraftsFragment> {
  public static void inject_playerManager(DraftsFragment instance, DraftPlayerManager playerManager) {
    instance._playerManager = playerManager;
  }

  public static void inject_draftManager(DraftsFragment instance, DraftManager draftManager) {
    instance._draftManager = draftManager;
  }

  public static void inject_userManager(DraftsFragment instance, UserManager userManager) {
    instance._userManager = userManager;
  }

  public static void inject_bus(DraftsFragment instance, EventBus bus) {
    instance._bus = bus;
  }

  public static void inject_triggerManager(DraftsFragment instance,
      DialogTriggerManager triggerManager) {
    instance._triggerManager = triggerManager;
  }

  public static void inject_usageManager(DraftsFragment instance,
      UsageTrackingManager usageManager) {
    instance._usageManager = usageManager;
  }

  public static void inject_analyticsManager(DraftsFragment instance,
      FirebaseAnalyticsManager analyticsManager) {
    instance._analyticsManager = analyticsManager;
  }
}
