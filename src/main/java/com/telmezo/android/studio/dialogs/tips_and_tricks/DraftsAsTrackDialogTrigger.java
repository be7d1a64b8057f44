package com.telmezo.android.studio.dialogs.tips_and_tricks;

import com.telmezo.android.studio.dialogs.BaseDialogTrigger;
import com.telmezo.android.studio.dialogs.DialogTrigger;
import com.telmezo.android.studio.dialogs.DialogViewModel;
import com.telmezo.android.studio.usage.UsageTrackingManager;

/**
 * Tells the user that drafts can be played as tracks, once there is at least one offline
 * recording (so at least one draft).
 */
public class DraftsAsTrackDialogTrigger extends BaseDialogTrigger {
    private final UsageTrackingManager _usageTrackingManager;

    public DraftsAsTrackDialogTrigger(UsageTrackingManager usageTrackingManager) {
        _usageTrackingManager = usageTrackingManager;
    }

    @Override
    public DialogTrigger.DialogType getDialogType() {
        return DialogTrigger.DialogType.TIPS_AND_TRICKS;
    }

    @Override
    public DialogViewModel getViewModel() {
        return new DraftsAsTrackDialogViewModel();
    }

    @Override
    public boolean shouldBeDisplayed() {
        return _usageTrackingManager.getOfflineRecordingCount() >= 1;
    }
}
