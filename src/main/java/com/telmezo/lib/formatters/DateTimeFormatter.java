package com.telmezo.lib.formatters;

import android.content.Context;
import android.text.format.DateUtils;

import java.util.Date;
import java.util.Locale;

public abstract class DateTimeFormatter {

    /**
     * A duration as minutes and seconds, "mm:ss": 75,300 ms gives "01:15", 3,725,000 ms gives
     * "62:05". Negative durations show as "00:00".
     */
    public static String formatMinutesMillis(long millis) {
        long seconds = Math.max(0, millis) / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Short date and time in the device's locale and 12/24-hour setting, without the year when it
     * is the current one ("Mar 5, 14:30"); null for a null date.
     */
    public static String formatHumanShortDateTime(Context context, Date date) {
        if (date == null) {
            return null;
        }

        return DateUtils.formatDateTime(context, date.getTime(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_MONTH);
    }

    /**
     * The day a statistics value belongs to, with its weekday ("Thu, Mar 5"), in the device's
     * locale.
     */
    public static String formatHumanDateStatistics(Context context, long time) {
        return DateUtils.formatDateTime(context, time,
                DateUtils.FORMAT_SHOW_WEEKDAY | DateUtils.FORMAT_ABBREV_WEEKDAY
                        | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_MONTH);
    }
}
