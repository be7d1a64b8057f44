/*
 * Turns dates, sizes, durations and elapsed times into display strings and parses date strings
 * back into Date values. Date output goes through _formatDate, which shares one static cache of
 * SimpleDateFormat instances keyed by locale and pattern among all callers and threads, with
 * locking on the cache and on each formatter. Several methods read their templates from Android
 * string and plural resources, so they need a Context; parsing builds a new formatter on every
 * call instead of using the cache.
 */
package com.telmezo.data.util;

import android.content.Context;
import android.content.res.Resources;

import com.telmezo.data.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.slf4j.LoggerFactory;

public abstract class FormatUtil {

    /**
     * Maps "locale|pattern" to a SimpleDateFormat; entries are added for each new pair and never
     * removed.
     */
    private static final Map FORMATTER_CACHE = new HashMap();

    // --------------------------------------------------------------------
    // UTILITY METHODS TO CREATE/CACHE FORMATTERS
    // --------------------------------------------------------------------

    private static String _formatDate( Date date, String pattern, Locale locale, TimeZone timezone ) {
        if( date == null ) {
            return null;
        }

        // The time zone is not part of the key, for example "en_US|MMM dd", so it is set on the
        // cached formatter on every use instead.
        final String key = locale.toString() + "|" + pattern;
        final Map cache = FORMATTER_CACHE;

        SimpleDateFormat format;
        // Holding the cache lock over lookup and insert keeps two threads from each creating and
        // storing a formatter for the same key.
        synchronized( cache ) {
            format = (SimpleDateFormat) cache.get( key );
            if( format == null ) {
                format = new SimpleDateFormat( pattern, locale );
                cache.put( key, format );
            }
        }

        // SimpleDateFormat keeps mutable state, so setting the zone and formatting happen under
        // the formatter's own lock; otherwise another thread could change the zone between the two
        // steps.
        synchronized( format ) {
            format.setTimeZone( timezone );
            return format.format( date );
        }
    }

    // --------------------------------------------------------------------
    // DECIBEL FORMATTING METHODS
    // --------------------------------------------------------------------

    public static String formatDecibel( Context context, double decibel ) {
        // The number is filled into the formatter_db string resource template.
        return context.getString( R.string.formatter_db, decibel );
    }


    // --------------------------------------------------------------------
    // MILLISECONDS TIME FORMATTING METHODS
    // --------------------------------------------------------------------

    public static String formatMilliseconds( Context context, long milliseconds ) {
        return context.getString( R.string.formatter_ms, milliseconds );
    }


    // --------------------------------------------------------------------
    // BYTE SIZE FORMATTING METHODS
    // --------------------------------------------------------------------

    public static String formatBytes( long bytes ) {
        // Sizes use 1024-based units. For example 1023 gives "< 1 KB", 1536 gives "1 KB" by
        // integer division, 1572864 gives "1.5 MB", 150 MB and over print whole megabytes, and 1
        // GB and above print one decimal of gigabytes. Negative input falls into the first branch.
        if( bytes < 1024 ) {
            return "< 1 KB";
        }
        else if( bytes >= 1024 && bytes < 1024 * 1024 ) {
            return bytes / 1024 + " KB";
        }
        else if( bytes >= 1024 * 1024 && bytes < 100 * 1024 * 1024) {
            // The decimal separator follows the default locale, so "1,5 MB" is possible.
            return String.format( Locale.getDefault(), "%.1f MB", bytes / ( 1024.0f * 1024f ) );
        }
        else if( bytes >= 1024 * 1024 * 100 && bytes < 1024 * 1024 * 1024 ) {
            return bytes / ( 1024 * 1024 ) + " MB";
        }
        else {
            return String.format( Locale.getDefault(), "%.1f GB", bytes / ( 1024.0f * 1024f * 1024f ) );
        }
    }


    // --------------------------------------------------------------------
    // TIME AGO FORMATTING METHODS
    // --------------------------------------------------------------------

    public static String formatTimeAgo( Context context, long millis ) {
        Date now = new Date();
        // A time in the future gives a negative difference, which lands in the "seconds ago"
        // branch below.
        long diffInMilliseconds = now.getTime() - millis;
        // The division is already integral, so the floor has no effect; 119999 ms gives 1 minute.
        int minuteAgo = (int) Math.floor( diffInMilliseconds / ( 1000 * 60 ));

        Resources resources = context.getResources();

        if( minuteAgo < 1 ) {
            return resources.getString( R.string.dateformatter_ago_seconds );
        }
        else if( minuteAgo >= 1 && minuteAgo < 45 ) {
            // The plural resource picks the wording for the count, which is then formatted into
            // it.
            return String.format(
                resources.getQuantityString( R.plurals.dateformatter_ago_minutes, minuteAgo ),
                minuteAgo
            );
        }
        else if( minuteAgo >= 45 && minuteAgo <= 89 ) {
            // Anything from 45 to 89 minutes is shown as one hour.
            return String.format( context.getResources().getQuantityString( R.plurals.dateformatter_ago_hours, 1 ), 1 );
        }
        else if( minuteAgo >= 90 && minuteAgo < ( 24 * 60 ) ) {
            // Integer division truncates before Math.round sees the value, so 90 to 119 minutes
            // give 1 hour and 150 minutes give 2.
            int count = Math.round( minuteAgo / 60 );
            return String.format( context.getResources().getQuantityString( R.plurals.dateformatter_ago_hours, count ), count );
        }
        else if( minuteAgo >= ( 24 * 60 ) && minuteAgo < ( 2 * 24 * 60 ) ) {
            return String.format( context.getResources().getQuantityString( R.plurals.dateformatter_ago_days, 1 ), 1 );
        }
        else if( minuteAgo >= ( 2 * 24 * 60 ) && minuteAgo < ( 30 * 24 * 60 ) ) {
            // Days are truncated the same way, so 3 days and 23 hours show as 3 days.
            int count = Math.round( minuteAgo / ( 24 * 60 ) );
            return String.format( context.getResources().getQuantityString( R.plurals.dateformatter_ago_days, count ), count );
        }
        else if( minuteAgo >= ( 30 * 24 * 60 ) && minuteAgo < ( 2 * 30 * 24 * 60 ) ) {
            // Months are counted as 30 days and years as 365 days throughout the remaining
            // branches.
            return String.format( context.getResources().getQuantityString( R.plurals.dateformatter_ago_months, 1 ), 1 );
        }
        else if( minuteAgo >= ( 2 * 30 * 24 * 60 ) && minuteAgo < ( 365 * 24 * 60 ) ) {
            int count = Math.round( minuteAgo / ( 30 * 24 * 60 ) );
            return String.format( context.getResources().getQuantityString( R.plurals.dateformatter_ago_months, count ), count );
        }
        else if( minuteAgo >= ( 365 * 24 * 60 ) && minuteAgo < ( 2 * 365 * 24 * 60 ) ) {
            return String.format( context.getResources().getQuantityString( R.plurals.dateformatter_ago_years, 1 ), 1 );
        }
        else {
            // Two or more years, truncated to whole years by integer division.
            int count = Math.round( minuteAgo / ( 365 * 24 * 60 ) );
            return String.format( context.getResources().getQuantityString( R.plurals.dateformatter_ago_years, count ), count );
        }
    }


    // --------------------------------------------------------------------
    // VERBOSE DURATION FORMATTING METHODS
    // --------------------------------------------------------------------

    public static String formatVerboseDurationMillis( long duration ) {
        // Zero and negative durations both give "0s".
        if( duration <= 0 ) {
            return "0s";
        }

        // For example 3725000 ms gives 3725 s, 62 min and 1 h, and after the remainders "1h 2m
        // 5s". Hours are taken modulo 24, so 25 hours prints as "1h ", and a positive duration
        // under one second gives an empty string.
        int seconds = (int) Math.floor( duration / (double) 1000  );
        int minutes = (int) Math.floor( seconds / 60 );
        int hours   = (int) Math.floor( minutes / 60 );

        seconds = seconds % 60;
        minutes = minutes % 60;
        hours = hours % 24;

        return
            ( hours == 0 ? "" : hours + "h " ) +
            ( minutes == 0 ? "" : minutes + "m " ) +
            ( seconds == 0 ? "" : seconds + "s" );
    }


    // --------------------------------------------------------------------
    // HUMAN DATE/TIME FORMATTING METHODS
    // --------------------------------------------------------------------

    public static String formatHumanDateShort( Context context, long time ){
        // Both values are whole days since the epoch counted in UTC, so today, yesterday and
        // tomorrow follow UTC day boundaries rather than the device's local calendar.
        long now  = System.currentTimeMillis() / (24 * 60 * 60 * 1000);
        long date = time / (24 * 60 * 60 * 1000);

        if( date == now ){
            return context.getResources().getString( R.string.dateformatter_today );
        }
        else if( date == now - 1 ) {
            return context.getResources().getString( R.string.dateformatter_yesterday );
        }
        else if( date == now + 1 ){
            return context.getResources().getString( R.string.dateformatter_tomorrow );
        }

        Calendar calendar = Calendar.getInstance();
        // The year comparison uses the default time zone's calendar, unlike the UTC day check
        // above.
        long currentYear = calendar.get( Calendar.YEAR );

        calendar.setTimeInMillis( time );
        long dateYear = calendar.get( Calendar.YEAR );

        Locale locale = context.getResources().getConfiguration().locale;
        TimeZone tz = TimeZone.getDefault();

        // Dates in the current year omit the year, giving "MMM dd"; other years use "MMM dd yyyy".
        return dateYear == currentYear ? _formatDate( new Date(time), "MMM dd", locale, tz ) : _formatDate( new Date(time), "MMM dd yyyy", locale, tz );
    }

    public static String formatHumanTime( Context context, Date date ) {
        if( date == null ) {
            return null;
        }

        // The Android time format follows the device's 12 or 24 hour setting.
        return android.text.format.DateFormat.getTimeFormat( context ).format( date );
    }


    // --------------------------------------------------------------------
    // ISO 8601 DATE/TIME FORMATTING METHODS
    // --------------------------------------------------------------------

    public static String formatISODateTimeLocal( Date date ) {
        // Uses a space rather than 'T' between date and time; the English locale keeps digits and
        // separators fixed regardless of device locale.
        return _formatDate( date, "yyyy-MM-dd HH:mm:ss", Locale.ENGLISH, TimeZone.getDefault() );
    }

    public static String formatISODateTimeUTC( Date date ) {
        return _formatDate( date, "yyyy-MM-dd HH:mm:ss", Locale.ENGLISH, TimeZone.getTimeZone("UTC") );
    }


    // --------------------------------------------------------------------
    // ISO 8601 DATE/TIME FORMATTING METHODS
    // --------------------------------------------------------------------

    public static String formatTimestampIso8601( Date date, TimeZone timezone ) {
        if( date == null ) {
            return null;
        }

        Locale locale = Locale.US;
        // Three cached patterns are formatted separately; "Z" yields an offset such as "+0200".
        String iso8601DatePart = _formatDate( date, "yyyy-MM-dd", locale, timezone );
        String iso8601TimePart = _formatDate( date, "HH:mm:ss", locale, timezone );
        String timezonePart = _formatDate( date, "Z", locale, timezone );

        StringBuilder iso8601DateTime = new StringBuilder( timezonePart );
        // A colon goes before the last two characters, so "+0200" becomes "+02:00", giving the
        // form yyyy-MM-ddTHH:mm:ss+02:00.
        iso8601DateTime.insert( timezonePart.length() - 2, ":" );

        return iso8601DatePart + 'T' + iso8601TimePart + iso8601DateTime.toString();
    }


    // --------------------------------------------------------------------
    // ISO 8601 DATE/TIME PARSING METHODS
    // --------------------------------------------------------------------

    public static Date parseISODateTimeUTC( String dateTime ) {
        // Reads strings in the format formatISODateTimeUTC writes, interpreting them as UTC.
        return parseDate( dateTime, "yyyy-MM-dd HH:mm:ss", TimeZone.getTimeZone("UTC") );
    }

    public static Date parseDate( String date, String format, TimeZone timezone ) {
        if( date == null ) {
            return null;
        }

        // A new formatter per call, so parsing needs no locking and does not touch the shared
        // cache.
        DateFormat df = new SimpleDateFormat( format, Locale.ENGLISH );
        df.setTimeZone( timezone );

        try {
            return df.parse( date );
        }
        catch( ParseException e ) {
            // The logger is looked up only when parsing fails.
            LoggerFactory
                    .getLogger( FormatUtil.class )
                    .warn( "Unable to parse date " + date + " with format " + format + ": " + e.getMessage() );
        }

        // Null means either null input or text that could not be parsed with the given format.
        return null;
    }
}
