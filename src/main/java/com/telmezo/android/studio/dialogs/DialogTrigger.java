package com.telmezo.android.studio.dialogs;

/**
 * Decides whether one dialog may be shown now, and builds its content. DialogTriggerManager keeps
 * one cooldown per dialog type.
 */
public interface DialogTrigger {

    enum DialogType {
        TIPS_AND_TRICKS,
        PROMOTION,
        ASK_FOR_FEEDBACK
    }

    boolean shouldBeDisplayed();

    DialogViewModel getViewModel();

    DialogType getDialogType();

    /**
     * Seconds that must pass after a dialog of the same type was queued before this one can be.
     */
    int getMinimumDelayBetweenPresentations();
}
