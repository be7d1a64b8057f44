/*
 * Offers the tips-and-tricks statistics dialog only when a user is logged in and the usage tracker
 * counts a published episode. Both conditions are read on every check, and each getViewModel call
 * builds a new view model.
 */
package com.telmezo.android.studio.dialogs.tips_and_tricks;

import com.telmezo.android.studio.dialogs.BaseDialogTrigger;
import com.telmezo.android.studio.dialogs.DialogTrigger;
import com.telmezo.android.studio.dialogs.DialogViewModel;
import com.telmezo.android.studio.usage.UsageTrackingManager;
import com.telmezo.data.managers.UserManager;

/**
 * Points a logged user who has published at least one episode to the statistics screen.
 */
public class StatisticsDialogTrigger extends BaseDialogTrigger {
    private final UsageTrackingManager _usageTrackingManager;
    private final UserManager _userManager;

    public StatisticsDialogTrigger(UsageTrackingManager usageTrackingManager, UserManager userManager) {
        _usageTrackingManager = usageTrackingManager;
        _userManager = userManager;
    }

    @Override
    public DialogTrigger.DialogType getDialogType() {
        return DialogTrigger.DialogType.TIPS_AND_TRICKS;
    }

    @Override
    public DialogViewModel getViewModel() {
        return new StatisticsDialogViewModel();
    }

    @Override
    public boolean shouldBeDisplayed() {
        // The && short-circuits, so with no logged user the published episode count is never read
        // and the result is false.
        return _userManager.getLoggedUser() != null
                && _usageTrackingManager.getPublishedEpisodeCount() >= 1;
    }
}
