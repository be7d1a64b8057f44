package com.telmezo.android.studio.statistics;

import android.content.Context;

import com.telmezo.data.models.PlaysStatistics;
import com.telmezo.lib.formatters.DateTimeFormatter;
import com.telmezo.lib.util.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

abstract public class StatisticsUtil {
    /**
     * Create a human long-text date description from the input string "YYYY-MM-DD"
     */
    static public String getDateDescription(Context context, String strdate) {
        Date date;

        date = DateUtil.parseISODateLocal(strdate);

        return DateTimeFormatter.formatHumanDateStatistics(context,date.getTime());
    }

    /**
     * Get statistics start range date
     */
    public static String getFromDate() {
        Calendar calendar =  Calendar.getInstance();
        // Locale.US keeps ASCII digits and a fixed pattern whatever the device locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        // Six days back plus today gives seven days inclusive: if today is the 10th, the range
        // starts on the 4th. Calendar rolls month and year boundaries.
        calendar.add(Calendar.DAY_OF_MONTH, -6);

        return sdf.format(calendar.getTime());
    }

    /**
     * Get statistics end range date
     */
    public static String getToDate() {
        Calendar calendar =  Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        // This is today's date in the device time zone.
        return sdf.format(calendar.getTime());
    }

    /**
     * Checks whether the PlayStatisticsCollection is empty
     */
    public static boolean isPlayStatisticsCollectionEmpty(List<PlaysStatistics> statistics) {
        // An empty list returns true; a single day with plays returns false.
        for(PlaysStatistics statistic : statistics) {
            if(statistic.getOverallCount() > 0) {
                return false;
            }
        }

        return true;
    }
}
