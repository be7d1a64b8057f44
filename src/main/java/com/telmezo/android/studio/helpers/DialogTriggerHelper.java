/*
 * Groups the dialog triggers for a few points in the app and passes each group to
 * DialogTriggerManager.processDialogTriggers with the caller's FragmentManager, returning that
 * call's result. The two static methods take their dependencies as arguments, so they need no
 * instance. The instance methods use fields that the constructor fills through the application
 * injector.
 */
package com.telmezo.android.studio.helpers;

import androidx.fragment.app.FragmentManager;

import com.telmezo.android.studio.Application;
import com.telmezo.android.studio.dialogs.DialogTrigger;
import com.telmezo.android.studio.dialogs.DialogTriggerManager;
import com.telmezo.android.studio.dialogs.ask_for_feedback.AskForFeedbackDialogTrigger;
import com.telmezo.android.studio.dialogs.tips_and_tricks.AutoduckingDialogTrigger;
import com.telmezo.android.studio.dialogs.tips_and_tricks.BroadcastLiveDialogTrigger;
import com.telmezo.android.studio.dialogs.tips_and_tricks.ConnectSocialsDialogTrigger;
import com.telmezo.android.studio.dialogs.tips_and_tricks.DraftsAsTrackDialogTrigger;
import com.telmezo.android.studio.dialogs.tips_and_tricks.StatisticsDialogTrigger;
import com.telmezo.android.studio.usage.UsageTrackingManager;
import com.telmezo.data.locale.LocaleService;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.remoteconfig.RemoteConfigManager;

import javax.inject.Inject;

public class DialogTriggerHelper {
    @Inject DialogTriggerManager triggerManager;
    @Inject UsageTrackingManager usageManager;
    @Inject RemoteConfigManager remoteConfigManager;
    @Inject UserManager userManager;
    @Inject LocaleService localeService;

    /**
     * Injection happens here, so the instance methods can be called right after construction.
     */
    public DialogTriggerHelper() {
        Application.injector().inject(this);
    }

    /**
     * Passes a single-element array holding a new DraftsAsTrackDialogTrigger and returns whatever
     * the manager reports.
     */
    public static boolean triggerDialogOnDraftsOpen(DialogTriggerManager triggerManager, UsageTrackingManager usageManager, FragmentManager fragmentManager) {
        return triggerManager.processDialogTriggers(new DialogTrigger[] {
                new DraftsAsTrackDialogTrigger(usageManager)
        }, fragmentManager);
    }

    /**
     * Takes the user manager as an argument because ConnectSocialsDialogTrigger needs it along
     * with usage data.
     */
    public static boolean triggerDialogsOnShowsOpen(DialogTriggerManager triggerManager,
                                                    UsageTrackingManager usageManager,
                                                    UserManager userManager,
                                                    FragmentManager fragmentManager) {
        return triggerManager.processDialogTriggers(new DialogTrigger[] {
                new ConnectSocialsDialogTrigger(usageManager, userManager)
        }, fragmentManager);
    }

    public boolean triggerDialogOnConsoleOpen(FragmentManager fragmentManager) {
        // Passes four triggers in this fixed order, and new trigger objects are built on each
        // call.
        return triggerManager.processDialogTriggers(new DialogTrigger[] {
                new AskForFeedbackDialogTrigger(usageManager, remoteConfigManager, userManager, localeService),
                new BroadcastLiveDialogTrigger(usageManager),
                new StatisticsDialogTrigger(usageManager, userManager),
                new AutoduckingDialogTrigger(usageManager)
        }, fragmentManager);
    }

    public boolean triggerDialogOnConsoleRec(FragmentManager fragmentManager) {
        return false;
    }
}
