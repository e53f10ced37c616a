/*
 * Parses the server's timestamps into epoch milliseconds and formats a time as a span relative to
 * now.
 */
package com.zenmebex.android.util;

import android.text.format.DateUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class DateFormats {
    /**
     * The server's timestamps, such as "2015-03-02T14:30:00Z" or "2015-03-02T08:30:00-06:00".
     */
    public static final DateFormat SERVER = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US);

    static {
        // Parsing takes the offset from the text itself; the UTC zone matters only when
        // formatting.
        SERVER.setTimeZone(TimeZone.getTimeZone("UTC"));
    }

    /**
     * Returns 0 for a missing or unreadable date.
     */
    public static long getDateInMillis(String date, DateFormat format) {
        if (date == null) return 0;
        try {
            // SimpleDateFormat keeps state while parsing, so calls that share one format take its
            // lock.
            synchronized (format) {
                return format.parse(date).getTime();
            }
        } catch (ParseException e) {
            // The error is logged, and then 0 is returned, the same as for a missing date or the
            // epoch itself.
            Log.printStackTrace(e);
            return 0;
        }
    }

    /**
     * Such as "5 minutes ago" or "in 2 days".
     */
    public static String getTimeAgo(long timeInMillis) {
        // With a minute as the minimum resolution, spans shorter than a minute aren't given in
        // seconds.
        return DateUtils.getRelativeTimeSpanString(timeInMillis, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS).toString();
    }
}
