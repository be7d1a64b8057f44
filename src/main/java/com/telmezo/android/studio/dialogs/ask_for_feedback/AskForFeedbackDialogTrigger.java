/*
 * Shows the feedback dialog only to a logged-in user whose offline recordings and live broadcasts
 * together reach three, and only while Remote Config enables the form. It is checked in that
 * order, and Remote Config is asked only when the count passes. The one-day cooldown comes from
 * BaseDialogTrigger, and the same form id is used both for the check and for the dialog content.
 */
package com.telmezo.android.studio.dialogs.ask_for_feedback;

import com.telmezo.android.studio.dialogs.BaseDialogTrigger;
import com.telmezo.android.studio.dialogs.DialogTrigger;
import com.telmezo.android.studio.dialogs.DialogViewModel;
import com.telmezo.android.studio.usage.UsageTrackingManager;
import com.telmezo.data.locale.LocaleService;
import com.telmezo.data.managers.UserManager;
import com.telmezo.data.remoteconfig.RemoteConfigManager;

/**
 * Asks a logged user who has recorded a few times for feedback, while Remote Config lists the
 * feedback form as enabled.
 */
public class AskForFeedbackDialogTrigger extends BaseDialogTrigger {
    /**
     * Package-private, so other code in this package can use the same form id.
     */
    static final String FORM_ID = "studio_feedback";
    private static final int MIN_RECORDINGS = 3;

    private final UsageTrackingManager _usageTrackingManager;
    private final RemoteConfigManager _remoteConfigManager;
    private final UserManager _userManager;
    private final LocaleService _localeService;

    public AskForFeedbackDialogTrigger(UsageTrackingManager usageTrackingManager,
                                       RemoteConfigManager remoteConfigManager,
                                       UserManager userManager,
                                       LocaleService localeService) {
        _usageTrackingManager = usageTrackingManager;
        _remoteConfigManager = remoteConfigManager;
        _userManager = userManager;
        _localeService = localeService;
    }

    @Override
    public DialogTrigger.DialogType getDialogType() {
        return DialogTrigger.DialogType.ASK_FOR_FEEDBACK;
    }

    @Override
    public DialogViewModel getViewModel() {
        return new AskForFeedbackDialogViewModel(FORM_ID, _localeService.getContentsLanguage());
    }

    @Override
    public boolean shouldBeDisplayed() {
        // A logged-out user never qualifies, and the usage counters are not read.
        if(_userManager.getLoggedUser() == null) {
            return false;
        }

        // Both kinds of recording count toward the threshold. Example: 2 offline recordings and 1
        // live broadcast make 3, which is enough.
        int recordings = _usageTrackingManager.getOfflineRecordingCount() + _usageTrackingManager.getLiveBroadcastCount();
        // Because of &&, Remote Config is queried only once the recording count reaches
        // MIN_RECORDINGS.
        return recordings >= MIN_RECORDINGS && _remoteConfigManager.isFeedbackFormEnabled(FORM_ID);
    }
}
