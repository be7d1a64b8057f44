/*
 * Tests FormatUtil's text output. Relative times and decibels read the app's string and plural
 * resources through the Robolectric application context. UTC date parsing and formatting,
 * durations and byte sizes are called without any context.
 */
package com.telmezo.data.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.util.Date;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The data.util formatters that read the app's strings and plurals, and the date round trips.
 */
@RunWith(RobolectricTestRunner.class)
public class FormatUtilTest {

    /**
     * One minute in milliseconds, the base for the time offsets below.
     */
    private static final long MINUTE = 60 * 1000L;

    @Test
    public void timeAgoPicksTheUnitAndPlural() {
        Context context = RuntimeEnvironment.getApplication();
        // Read once before all calls; each offset sits at or past its unit boundary, so time
        // passing before a call only moves it further into the same unit.
        long now = System.currentTimeMillis();
        assertEquals("A few seconds ago", FormatUtil.formatTimeAgo(context, now - 10 * 1000L));
        assertEquals("1 minute ago", FormatUtil.formatTimeAgo(context, now - MINUTE - 1000L));
        assertEquals("1 hour ago", FormatUtil.formatTimeAgo(context, now - 60 * MINUTE));
        // 150 minutes is 2.5 hours and shows as 2 hours, so the count is rounded down; 800 days
        // likewise gives 2 years.
        assertEquals("2 hours ago", FormatUtil.formatTimeAgo(context, now - 150 * MINUTE));
        assertEquals("3 days ago", FormatUtil.formatTimeAgo(context, now - 3 * 24 * 60 * MINUTE));
        assertEquals("2 years ago", FormatUtil.formatTimeAgo(context, now - 800L * 24 * 60 * MINUTE));
        assertEquals("3.5 dB", FormatUtil.formatDecibel(context, 3.5));
    }

    @Test
    public void datesFormatAndParseInTheirZones() {
        Date date = FormatUtil.parseISODateTimeUTC("2020-03-04 12:30:00");
        assertEquals("2020-03-04 12:30:00", FormatUtil.formatISODateTimeUTC(date));
        // 12:30 in UTC shifted by +1:30 gives 14:00, with the offset written as +01:30.
        assertEquals("2020-03-04T14:00:00+01:30",
                FormatUtil.formatTimestampIso8601(date, TimeZone.getTimeZone("GMT+01:30")));
        // Unparseable input gives null rather than an exception.
        assertNull(FormatUtil.parseISODateTimeUTC("not a date"));
        // 3723500 ms is 3723.5 s, that is 1 h, 2 min and 3 s; the half second is dropped.
        assertEquals("1h 2m 3s", FormatUtil.formatVerboseDurationMillis(3723500));
        // The replace keeps the check independent of a locale that writes a decimal comma; 5 *
        // 1024 * 1024 bytes shows as 5.0 MB, so units step by 1024.
        assertEquals("5.0 MB", FormatUtil.formatBytes(5 * 1024 * 1024).replace(',', '.'));
    }
}
