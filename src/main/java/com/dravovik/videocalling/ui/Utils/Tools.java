/*
 * Formats epoch milliseconds as a two-digit day, an English short month and a four-digit year, in
 * the default time zone.
 */
package com.dravovik.videocalling.ui.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Tools {
    /** The app's one date format, e.g. "05 Mar 1990": birthdays and the subscription's expiry. */
    public static String getFormattedDateSimple(long dateTime) {
        // Locale.ENGLISH keeps the month names the same on every device. A new formatter is built
        // on each call because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(new Date(dateTime));
    }
}
