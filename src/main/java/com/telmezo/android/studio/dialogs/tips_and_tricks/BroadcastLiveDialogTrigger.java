/*
 * Offers the tips-and-tricks dialog about going live, judged from two usage counters that are read
 * again on each check. Each getViewModel call builds a new view model.
 */
package com.telmezo.android.studio.dialogs.tips_and_tricks;

import com.telmezo.android.studio.dialogs.BaseDialogTrigger;
import com.telmezo.android.studio.dialogs.DialogTrigger;
import com.telmezo.android.studio.dialogs.DialogViewModel;
import com.telmezo.android.studio.usage.UsageTrackingManager;

/**
 * Suggests going live to a user who has recorded offline but never broadcast live.
 */
public class BroadcastLiveDialogTrigger extends BaseDialogTrigger {
    private final UsageTrackingManager _usageTrackingManager;

    public BroadcastLiveDialogTrigger(UsageTrackingManager usageTrackingManager) {
        _usageTrackingManager = usageTrackingManager;
    }

    @Override
    public DialogTrigger.DialogType getDialogType() {
        return DialogTrigger.DialogType.TIPS_AND_TRICKS;
    }

    @Override
    public DialogViewModel getViewModel() {
        return new BroadcastLiveDialogViewModel();
    }

    @Override
    public boolean shouldBeDisplayed() {
        // Both counters must match. For example, 3 offline recordings with 0 live broadcasts shows
        // the dialog, but a single live broadcast hides it whatever the recording count.
        return _usageTrackingManager.getOfflineRecordingCount() >= 1
                && _usageTrackingManager.getLiveBroadcastCount() == 0;
    }
}
