/*
 * Formats a server timestamp in the gathering's time zone. DateFormats parses it with the SERVER
 * pattern into milliseconds.
 */
package com.zenmebex.android.data.mappings;

import com.zenmebex.android.data.configuration.Gathering;
import com.zenmebex.android.util.DateFormats;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shows server times in the gathering's own time zone.
 */
public class GatheringDateFormatter {
    final Gathering gathering;

    public GatheringDateFormatter(Gathering gathering) {
        this.gathering = gathering;
    }

    public String format(String serverDate, String pattern) {
        // A new formatter on each call means none is shared between threads; the default locale
        // chooses month and day names.
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        format.setTimeZone(gathering.getTimeZone());
        return format.format(new Date(DateFormats.getDateInMillis(serverDate, DateFormats.SERVER)));
    }
}
