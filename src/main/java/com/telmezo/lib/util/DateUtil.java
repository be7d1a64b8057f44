/*
 * Converts between Date objects and two fixed text patterns: date-only values use the device's
 * default zone, and date-times use UTC. Each public method picks a pattern and a zone, then hands
 * off to one of two private helpers that share the null handling and formatter setup.
 */
package com.telmezo.lib.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.slf4j.LoggerFactory;

/**
 * ISO 8601 dates ("yyyy-MM-dd") and date-times ("yyyy-MM-dd HH:mm:ss"), in the device's zone
 * (Local) or in UTC.
 */
public abstract class DateUtil {

    private static final String DATE = "yyyy-MM-dd";
    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";

    public static String formatISODateLocal(Date date) {
        return _format(date, DATE, TimeZone.getDefault());
    }

    public static String formatISODateTimeUTC(Date date) {
        return _format(date, DATE_TIME, TimeZone.getTimeZone("UTC"));
    }

    public static Date parseISODateLocal(String date) {
        return _parse(date, DATE, TimeZone.getDefault());
    }

    public static Date parseISODateTimeUTC(String dateTime) {
        return _parse(dateTime, DATE_TIME, TimeZone.getTimeZone("UTC"));
    }

    private static String _format(Date date, String pattern, TimeZone zone) {
        if (date == null) {
            return null;
        }

        // A new formatter is built on each call because SimpleDateFormat holds mutable state and
        // is not thread-safe. The English locale keeps the digits ASCII whatever the device's
        // language is.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        format.setTimeZone(zone);
        return format.format(date);
    }

    /**
     * A null or unparseable input (logged) gives null.
     */
    private static Date _parse(String date, String pattern, TimeZone zone) {
        if (date == null) {
            return null;
        }

        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.ENGLISH);
        format.setTimeZone(zone);
        try {
            // The default formatter is lenient and stops reading at the end of the pattern, so
            // text after a valid value is ignored rather than rejected.
            return format.parse(date);
        } catch (ParseException e) {
            LoggerFactory.getLogger(DateUtil.class).warn("Unable to parse date " + date + " with format " + pattern + ": " + e.getMessage());
            return null;
        }
    }
}
