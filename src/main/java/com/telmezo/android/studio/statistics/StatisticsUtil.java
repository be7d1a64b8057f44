/*
 * Static, stateless helpers for the statistics screens. They build "yyyy-MM-dd" start and end
 * dates for the 7-day, 4-week and 6-month ranges and map each range to a day, week or month
 * grouping. They also check whether play, like, gender and geographic results hold any data and
 * turn gender play counts into whole percentages. Each date method reads the clock on its own, so
 * a start and end taken in separate calls around midnight can fall on different days.
 */
package com.telmezo.android.studio.statistics;

import android.content.Context;

import com.telmezo.data.models.PlaysStatistics;
import com.telmezo.lib.api.ApiManager.StatisticGroup;
import com.telmezo.lib.api.resources.DemographicStatistics;
import com.telmezo.lib.api.resources.GeographicStatistics;
import com.telmezo.lib.api.resources.LikeStatistics;
import com.telmezo.lib.api.resources.PlayStatistics;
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
        // Locale.US keeps the digits ASCII whatever the device locale is, so the string has a
        // stable form.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        // Six days back plus today gives seven days: called on the 10th, this returns the 4th.
        calendar.add(Calendar.DAY_OF_MONTH, -6);

        return sdf.format(calendar.getTime());
    }

    /**
     * Get statistics end range date
     */
    public static String getToDate() {
        Calendar calendar =  Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        return sdf.format(calendar.getTime());
    }

    /**
     * Checks whether the PlayStatisticsCollection is empty
     */
    public static boolean isPlayStatisticsCollectionEmpty(List<PlaysStatistics> statistics) {
        // An empty list counts as empty, while a null list throws NullPointerException.
        for(PlaysStatistics statistic : statistics) {
            if(statistic.getOverallCount() > 0) {
                return false;
            }
        }

        return true;
    }

    /**
     * Start of the range, like getFromDate(): 7 days, 4 weeks or 6 months back, today included.
     */
    public static String getFromDate(StatisticsTimeRange range) {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

        if (range == StatisticsTimeRange.LAST_6_MONTHS) {
            // Six months back and then one day forward: called on the 10th, this gives the 11th of
            // the month six months earlier.
            calendar.add(Calendar.MONTH, -6);
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        } else {
            // For the 4-week range, -27 days plus today makes 28 days. Any other range, including
            // LAST_7_DAYS or null, gets the 7-day start.
            calendar.add(Calendar.DAY_OF_MONTH, range == StatisticsTimeRange.LAST_4_WEEKS ? -27 : -6);
        }

        return sdf.format(calendar.getTime());
    }

    /**
     * Every range ends today.
     */
    public static String getToDate(StatisticsTimeRange range) {
        // The range is ignored, because every range ends on the current day.
        return getToDate();
    }

    /**
     * Days for the last 7 days, weeks for the last 4 weeks, months for the last 6 months.
     */
    public static StatisticGroup getGroupFromTimeRange(StatisticsTimeRange range) {
        if (range == StatisticsTimeRange.LAST_4_WEEKS) return StatisticGroup.WEEK;
        if (range == StatisticsTimeRange.LAST_6_MONTHS) return StatisticGroup.MONTH;
        // Any range that is not 4 weeks or 6 months, null included, is grouped by day.
        return StatisticGroup.DAY;
    }

    public static boolean isPlayStatisticsColletionEmpty(List<PlayStatistics> statistics) {
        for (PlayStatistics statistic : statistics) {
            if (statistic.getPlaysTotal() > 0) return false;
        }
        return true;
    }

    public static boolean isLikeStatisticsColletionEmpty(List<LikeStatistics> statistics) {
        for (LikeStatistics statistic : statistics) {
            if (statistic.getLikesTotal() > 0) return false;
        }
        return true;
    }

    public static boolean isGenderStatisticsColletionEmpty(List<DemographicStatistics> statistics) {
        for (DemographicStatistics statistic : statistics) {
            // An entry counts as data only when its male and female plays add up to more than
            // zero.
            if (statistic.getPlaysMale() + statistic.getPlaysFemale() > 0) return false;
        }
        return true;
    }

    public static boolean isGeographicStatisticsColletionEmpty(GeographicStatistics statistics) {
        // A null result counts as empty. Otherwise both lists are read, so neither may be null.
        return statistics == null || (statistics.getCountries().isEmpty() && statistics.getCities().isEmpty());
    }

    /**
     * The male share of the plays over every age range, in whole percent.
     */
    public static int getGenderStatisticsMaleTotal(List<DemographicStatistics> statistics) {
        int male = 0, total = 0;

        for (DemographicStatistics statistic : statistics) {
            male += statistic.getPlaysMale();
            total += statistic.getPlaysMale() + statistic.getPlaysFemale();
        }

        // Float division avoids integer truncation. For example, 2 male and 1 female plays give
        // 200 / 3 = 66.67, which rounds to 67. With zero total plays the result is 0 rather than a
        // division by zero.
        return total > 0 ? Math.round(male * 100f / total) : 0;
    }

    /**
     * The rest of the plays; with no plays, 0.
     */
    public static int getGenderStatisticsFemaleTotal(List<DemographicStatistics> statistics) {
        // Taking the complement keeps the two shares summing to 100 (67 male gives 33 female).
        // With no plays, both this and the male total return 0.
        return isGenderStatisticsColletionEmpty(statistics) ? 0 : 100 - getGenderStatisticsMaleTotal(statistics);
    }
}
