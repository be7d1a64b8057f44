/*
 * Shared base for the tips dialog view models. It sets the tips color on the header and default
 * button, white button text and the tips header icon, and it prefixes the subclass identifier with
 * "howto_" for analytics.
 */
package com.telmezo.android.studio.dialogs.tips_and_tricks;

import com.telmezo.android.studio.R;
import com.telmezo.android.studio.dialogs.DialogViewModel;

public abstract class TipsAndTricksDialogViewModel implements DialogViewModel {
    @Override
    public String getAnalyticsIdentifier() {
        return "howto_" + this.getIdentifier();
    }

    @Override
    public int getDefaultButtonBackgroundColor() {
        return R.color.dialog_tips_color;
    }

    @Override
    public int getDefaultButtonTextColor() {
        return R.color.material_white;
    }

    @Override
    public int getHeaderColor() {
        return R.color.dialog_tips_color;
    }

    @Override
    public int getHeaderImage() {
        return R.drawable.dialog_icon_tips;
    }
}
