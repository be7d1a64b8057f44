/*
 * Promotion dialog built around the storage-left count passed to the constructor. That count only
 * changes the identifier, and the default button opens the store route.
 */
package com.telmezo.android.studio.dialogs.promotion;

import android.net.Uri;

import com.telmezo.android.studio.NavigationHelper;
import com.telmezo.android.studio.data.HttpPath;

import java.util.Locale;

public class TimeToUpgradeDialogViewModel extends PromotionDialogViewModel {
    private int _storageLeft;

    public TimeToUpgradeDialogViewModel(int storageLeft) {
        _storageLeft = storageLeft;
    }

    @Override
    public int getCancelButtonText() {
        return 2132017640;
    }

    @Override
    public int getDefaultButtonText() {
        return 2132017641;
    }

    @Override
    public int getDialogMessage() {
        return 2132017642;
    }

    @Override
    public int getDialogTitle() {
        return 2132017643;
    }

    @Override
    public String getIdentifier() {
        // Locale.US keeps the digits ASCII on every device locale, so 120 gives
        // "time_to_upgrade_120" and the analytics id "howto_time_to_upgrade_120".
        return String.format(Locale.US, "time_to_upgrade_%d", _storageLeft);
    }

    @Override
    public Uri getTargetUri() {
        return Uri.parse(new NavigationHelper.RouteBuilder()
                .buildAppUri(HttpPath.STORE.getPath()));
    }
}
