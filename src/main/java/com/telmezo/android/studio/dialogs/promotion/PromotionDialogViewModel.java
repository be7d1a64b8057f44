/*
 * Shared base for the promotion dialog view models. It fixes the button and header colors and the
 * header image. Subclasses supply the texts, the identifier and the target link, and the analytics
 * id is built from that identifier.
 */
package com.telmezo.android.studio.dialogs.promotion;

import com.telmezo.android.studio.R;
import com.telmezo.android.studio.dialogs.DialogViewModel;

public abstract class PromotionDialogViewModel implements DialogViewModel {

    @Override
    public String getAnalyticsIdentifier() {
        // The subclass identifier gets a "howto_" prefix, so an identifier of
        // "time_to_upgrade_120" is logged as "howto_time_to_upgrade_120".
        return "howto_" + this.getIdentifier();
    }

    @Override
    public int getDefaultButtonBackgroundColor() {
        return R.color.dialog_promotions_color;
    }

    @Override
    public int getDefaultButtonTextColor() {
        return R.color.material_black;
    }

    @Override
    public int getHeaderColor() {
        return R.color.dialog_promotions_color;
    }

    @Override
    public int getHeaderImage() {
        return R.drawable.dialog_icon_promotion;
    }
}
