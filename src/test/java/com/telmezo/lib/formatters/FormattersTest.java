/*
 * Pins the output of DateTimeFormatter, CompactNumberFormat and DateUtil against fixed inputs. The
 * date test first sets the JVM's default locale and time zone so that local formatting is
 * reproducible. Those defaults are process-wide, so any later test in the same JVM also sees them.
 */
package com.telmezo.lib.formatters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.telmezo.lib.util.DateUtil;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FormattersTest {

    @Test
    public void durationsShowAsMinutesAndSeconds() {
        // 999 ms is under a second and shows 00:00, and 75300 ms is 75.3 s, shown as 01:15.
        // Minutes are not capped at 59, so 3725000 ms (62 min 5 s) shows as 62:05, and a negative
        // input shows 00:00.
        assertEquals("00:00", DateTimeFormatter.formatMinutesMillis(999));
        assertEquals("01:15", DateTimeFormatter.formatMinutesMillis(75300));
        assertEquals("62:05", DateTimeFormatter.formatMinutesMillis(3725000));
        assertEquals("00:00", DateTimeFormatter.formatMinutesMillis(-4000));
    }

    @Test
    public void countsGetACompactSuffix() {
        CompactNumberFormat format = new CompactNumberFormat();
        // Below 1000 a number stays as it is. Above that, one decimal is kept and a zero decimal
        // is dropped: 1500 becomes 1.5k, 2000000 becomes 2M.
        assertEquals("999", format.format(999));
        assertEquals("1.5k", format.format(1500));
        assertEquals("2M", format.format(2000000));
        // 3.2 billion is beyond int range, so it is written as a long literal.
        assertEquals("3.2B", format.format(3200000000L));
    }

    @Test
    public void humanDatesAndIsoDates() {
        Locale.setDefault(Locale.US);
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Rome"));
        Context context = RuntimeEnvironment.getApplication();

        Date date = DateUtil.parseISODateTimeUTC("2024-03-05 13:30:00");
        assertEquals("2024-03-05 13:30:00", DateUtil.formatISODateTimeUTC(date));
        assertEquals("2024-03-05", DateUtil.formatISODateLocal(DateUtil.parseISODateLocal("2024-03-05")));
        // Text that is not in ISO form yields null rather than an exception.
        assertNull(DateUtil.parseISODateTimeUTC("05/03/2024"));

        String text = DateTimeFormatter.formatHumanShortDateTime(context, date);
        // 13:30 UTC is 14:30 in Rome in March (UTC+1), so the text holds 2:30 or 14:30 depending
        // on the 12/24-hour setting.
        assertTrue(text, text.contains("Mar 5") && (text.contains("2:30") || text.contains("14:30")));
        assertNull(DateTimeFormatter.formatHumanShortDateTime(context, null));
        // 5 March 2024 was a Tuesday.
        assertTrue(DateTimeFormatter.formatHumanDateStatistics(context, date.getTime()).startsWith("Tue"));
    }
}
