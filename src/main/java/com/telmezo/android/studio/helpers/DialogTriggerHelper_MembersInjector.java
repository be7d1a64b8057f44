/*
 * Static setters that each assign one of the five injected fields of DialogTriggerHelper. Because
 * they write package-visible fields, the class must stay in the helper's package.
 */
package com.telmezo.android.studio.helpers;

import com.telmezo.android.studio.dialogs.DialogTriggerManager;
import com.telmezo.android.studio.usage.UsageTrackingManager;
import com.telmezo.data.locale.LocaleService;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.remoteconfig.RemoteConfigManager;

import dagger.MembersInjector;

/**
 * The class is abstract, so only its static methods are called. Each assigns one dependency with
 * no null check and overwrites the previous value.
 */
public abstract class DialogTriggerHelper_MembersInjector implements MembersInjector<DialogTriggerHelper> {
  public static void injectTriggerManager(DialogTriggerHelper instance,
      DialogTriggerManager triggerManager) {
    instance.triggerManager = triggerManager;
  }

  public static void injectUsageManager(DialogTriggerHelper instance,
      UsageTrackingManager usageManager) {
    instance.usageManager = usageManager;
  }

  public static void injectRemoteConfigManager(DialogTriggerHelper instance,
      RemoteConfigManager remoteConfigManager) {
    instance.remoteConfigManager = remoteConfigManager;
  }

  public static void injectUserManager(DialogTriggerHelper instance, UserManager userManager) {
    instance.userManager = userManager;
  }

  public static void injectLocaleService(DialogTriggerHelper instance,
      LocaleService localeService) {
    instance.localeService = localeService;
  }
}
