/*
 * Decides whether the connect-socials tip should appear and supplies its model. shouldBeDisplayed
 * combines the logged user from UserManager with the published episode count from
 * UsageTrackingManager. getViewModel returns a new ConnectSocialsDialogViewModel on every call,
 * and the dialog type groups it with the tips dialogs.
 */
package com.telmezo.android.studio.dialogs.tips_and_tricks;

import com.telmezo.android.studio.dialogs.BaseDialogTrigger;
import com.telmezo.android.studio.dialogs.DialogTrigger;
import com.telmezo.android.studio.dialogs.DialogViewModel;
import com.telmezo.android.studio.usage.UsageTrackingManager;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.models.User;

public class ConnectSocialsDialogTrigger extends BaseDialogTrigger {
    private final UsageTrackingManager _usageTrackingManager;
    private final UserManager _userManager;

    public ConnectSocialsDialogTrigger(UsageTrackingManager usageTrackingManager, UserManager userManager) {
        _usageTrackingManager = usageTrackingManager;
        _userManager = userManager;
    }

    @Override
    public DialogTrigger.DialogType getDialogType() {
        return DialogTrigger.DialogType.TIPS_AND_TRICKS;
    }

    @Override
    public DialogViewModel getViewModel() {
        return new ConnectSocialsDialogViewModel();
    }

    @Override
    public boolean shouldBeDisplayed() {
        User user = _userManager.getLoggedUser();

        // The null check comes first so isSocialConnected is never called on a missing user. A
        // logged user qualifies only with no social account connected and at least one published
        // episode, so a count of 0 suppresses the dialog.
        return user != null
                && !user.isSocialConnected()
                && _usageTrackingManager.getPublishedEpisodeCount() >= 1;
    }
}
