package com.telmezo.android.studio.dialogs;

/**
 * Trigger with the default cooldown: one dialog of a type per day.
 */
public abstract class BaseDialogTrigger implements DialogTrigger {
    private static final int ONE_DAY_SECONDS = 24 * 60 * 60;

    @Override
    public int getMinimumDelayBetweenPresentations() {
        return ONE_DAY_SECONDS;
    }
}
