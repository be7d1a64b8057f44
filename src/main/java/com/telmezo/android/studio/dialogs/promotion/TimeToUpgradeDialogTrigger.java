/*
 * Decides whether to show the time-to-upgrade promotion dialog. It checks that the logged user's
 * remaining audio storage falls inside a window set at construction, then supplies the dialog's
 * view model and the PROMOTION type.
 */
package com.telmezo.android.studio.dialogs.promotion;

import com.telmezo.android.studio.dialogs.BaseDialogTrigger;
import com.telmezo.android.studio.dialogs.DialogTrigger;
import com.telmezo.android.studio.dialogs.DialogViewModel;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.models.User;
import com.telmezo.data.models.UserFeatures;

public class TimeToUpgradeDialogTrigger extends BaseDialogTrigger {

    private final int _minutesLeftMin;
    private final int _minutesLeftMax;
    private final UserManager _userManager;

    public TimeToUpgradeDialogTrigger(
        int minutesLeftMin,
        int minutesLeftMax,
        UserManager userManager)
    {
        _minutesLeftMin = minutesLeftMin;
        _minutesLeftMax = minutesLeftMax;
        _userManager = userManager;
    }

    @Override
    public boolean shouldBeDisplayed() {
        User user = _userManager.getLoggedUser();
        UserFeatures features = user != null ? user.getFeatures() : null;
        Long limit = features != null ? features.getAudioStorageLimit() : null;

        // A missing user, missing features or missing limit all mean no dialog, so users without a
        // storage limit are never prompted.
        if(limit == null) {
            return false;
        }

        long used = features.getAudioStorageUsed();
        long minutesLeft = limit - used;

        // Minutes are scaled by 60*1000, so the stored values are compared as milliseconds. For
        // example, with min 5 and max 10 the dialog shows when 300000 <= left < 600000: the lower
        // bound is inclusive and the upper is exclusive.
        return minutesLeft >= (_minutesLeftMin*60*1000) && minutesLeft < (_minutesLeftMax*60*1000);
    }

    @Override
    public DialogViewModel getViewModel() {
        // The view model receives the window's upper bound, not the actual time remaining.
        return new TimeToUpgradeDialogViewModel(_minutesLeftMax);
    }

    @Override
    public DialogTrigger.DialogType getDialogType() {
        return DialogTrigger.DialogType.PROMOTION;
    }
}
