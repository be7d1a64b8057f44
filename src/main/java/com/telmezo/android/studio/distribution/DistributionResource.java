/*
 * Static lookups that turn distribution platforms and submission statuses into drawables and short
 * status labels. Each method switches on the enum and falls back to 0 or null for any value it
 * does not list. Callers such as the status presenter pass these results straight to views, so the
 * fallback reaches the UI unchanged.
 */
package com.telmezo.android.studio.distribution;

import android.content.res.Resources;

import com.telmezo.android.studio.R;
import com.telmezo.data.models.DistributionPlatform;
import com.telmezo.data.models.ShowDistribution;

public abstract class DistributionResource {
    /**
     * Maps each listed platform to its logo drawable, and any platform missing from the switch
     * yields 0. A null platform throws a NullPointerException, because a switch on a null enum
     * throws one.
     */
    public static int getPlatformDrawable(DistributionPlatform platform) {
        switch (platform) {
            case AMAZON:
                return R.drawable.distribution_platform_amazon;
            case CASTBOX:
                return R.drawable.distribution_platform_castbox;
            case DEEZER:
                return R.drawable.distribution_platform_deezer;
            case GOOGLE:
                return R.drawable.distribution_platform_google;
            case IHR:
                return R.drawable.distribution_platform_iheartradio;
            case ITUNES:
                return R.drawable.distribution_platform_itunes;
            case JIO_SAAVN:
                return R.drawable.distribution_platform_jio_saavn;
            case PODCAST_ADDICT:
                return R.drawable.distribution_platform_podcast_addict;
            case PODCHASER:
                return R.drawable.distribution_platform_podchaser;
            case SPOTIFY:
                return R.drawable.distribution_platform_spotify;
            case TELMEZO:
                return R.drawable.distribution_platform_telmezo;
        }

        return 0;
    }

    /**
     * Only four statuses have a badge. DISABLED, and any status added later, returns 0 instead of
     * a drawable id.
     */
    public static int getStatusBadge(ShowDistribution.Status status) {
        switch (status) {
            case APPROVED:
                return R.drawable.distribute_badge_approved;
            case PENDING:
                return R.drawable.distribute_badge_pending;
            case NOT_SUBMITTED:
                return R.drawable.distribute_badge_submit;
            case REJECTED:
                return R.drawable.distribute_badge_rejected;
        }

        return 0;
    }

    public static String getStatusShortText(Resources resources, ShowDistribution.Status status) {
        // This stays 0 for any status not listed. The check below then returns null instead of
        // asking Resources for an invalid id.
        int resId = 0;

        switch (status) {
            case DISABLED:
                resId = 2132017666;
                break;
            case APPROVED:
                resId = 2132017665;
                break;
            case PENDING:
                resId = 2132017668;
                break;
            case NOT_SUBMITTED:
                resId = 2132017667;
                break;
            case REJECTED:
                resId = 2132017669;
                break;
        }

        if (resId != 0) {
            return resources.getString(resId);
        }

        return null;
    }
}
