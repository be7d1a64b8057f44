/*
 * Offers the tips-and-tricks auto-ducking dialog once the usage tracker reports at least one
 * loaded effect. The check reads the tracker on every call, and each getViewModel call builds a
 * new view model.
 */
package com.telmezo.android.studio.dialogs.tips_and_tricks;

import com.telmezo.android.studio.dialogs.BaseDialogTrigger;
import com.telmezo.android.studio.dialogs.DialogTrigger;
import com.telmezo.android.studio.dialogs.DialogViewModel;
import com.telmezo.android.studio.usage.UsageTrackingManager;

/**
 * Presents the auto-ducking settings to a user who has played effects over a recording.
 */
public class AutoduckingDialogTrigger extends BaseDialogTrigger {
    private final UsageTrackingManager _usageTrackingManager;

    public AutoduckingDialogTrigger(UsageTrackingManager usageTrackingManager) {
        _usageTrackingManager = usageTrackingManager;
    }

    @Override
    public DialogTrigger.DialogType getDialogType() {
        return DialogTrigger.DialogType.TIPS_AND_TRICKS;
    }

    @Override
    public DialogViewModel getViewModel() {
        return new AutoduckingDialogViewModel();
    }

    @Override
    public boolean shouldBeDisplayed() {
        // A count of 0 keeps the dialog hidden, and any count of one or more shows it.
        return _usageTrackingManager.getLoadedEffectsCount() >= 1;
    }
}
