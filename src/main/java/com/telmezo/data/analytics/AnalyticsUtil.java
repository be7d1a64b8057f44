/*
 * Builds analytics values from the source app and the authenticated user: source strings and
 * parameter maps, UTM parameters, user id and type, UTC timestamps and a storage figure. Every
 * method is static, and a null user maps to null or a fixed value instead of failing.
 */
package com.telmezo.data.analytics;

import com.telmezo.data.models.User;
import com.telmezo.data.util.FormatUtil;
import com.telmezo.data.util.ObjectUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

public abstract class AnalyticsUtil {

    public enum SourceApp {
        RADIO("radioandroid"),
        STUDIO("studioandroid");

        private final String name;

        SourceApp(String name) {
            this.name = name;
        }

        public String value() {
            return name;
        }
    };

    /**
     * Example: STUDIO with action "share" gives "app/studioandroid/share".
     */
    public static String createSpSource(SourceApp sourceApp, String action) {

        return "app/" + sourceApp.value() + "/" + action;
    }

    public static HashMap createSpSourceParam(SourceApp sourceApp, String action) {

        return ObjectUtil.mapStrings(
            "sp_source",
            AnalyticsUtil.createSpSource(sourceApp, action)
        );
    }

    /**
     * Concatenation with "" converts the numeric id to its string form; a null user gives null.
     */
    public static String createUserId(User authUser) {

        return authUser == null ? null : authUser.getUserId() + "";
    }

    /**
     * Pro is checked before producer, so a user who is both reports "producer-pro".
     */
    public static String createUserType(User authUser) {

        if (authUser == null) {
            return "not-logged";
        } else if (authUser.isPro()) {
            return "producer-pro";
        } else if (authUser.isProducer()) {
            return "producer-free";
        } else {
            return "listener";
        }
    }

    public static HashMap createUtmParams(SourceApp sourceApp, String utmCampaign) {

        return ObjectUtil.mapStrings(
            "utm_medium", "app",
            "utm_source", sourceApp.value(),
            "utm_campaign", utmCampaign
        );
    }

    /**
     * Always formats in UTC whatever the device zone is; a null date gives null.
     */
    public static String formatAmplitudeTimestamp(Date date) {

        return date == null ? null : FormatUtil.formatTimestampIso8601(date, TimeZone.getTimeZone("UTC"));
    }

    /**
     * Null when the user or features are absent, -1 when storage is not limited, else integer
     * division: 7200000 becomes 7200000 / 1000 = 7200, then / 3600 = 2; 3599999 becomes 3599 then
     * 0.
     */
    public static Long getAmplitudeAvailableStorage(User authenticatedUser) {

        if (authenticatedUser == null || authenticatedUser.getFeatures() == null) {
            return null;
        } else if (!authenticatedUser.getFeatures().hasLimitedAudioStorage()) {
            return new Long(-1);
        } else {
            Long availableStorage = authenticatedUser.getFeatures().getAvailableStorage();
            return availableStorage == null ? null : availableStorage / 1000 / 3600;
        }
    }
}
