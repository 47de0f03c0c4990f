/*
 * Turns server timestamp text into the short display form in two steps. A regex check splits out
 * the date, time and zone, then a strict parse reads the date and time in that zone. Anything the
 * regex or the parser rejects falls back to the caller's original text.
 */
package com.alvevex.simswap.helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Formats the server's timestamps for display. The server sends ISO 8601 date and time,
 * "yyyy-MM-ddTHH:mm:ss" (a space may stand for the T), optionally followed by fractional seconds
 * and a zone, "Z" or an offset such as "+03:00". Without a zone the time is taken as local time.
 */
public class DateTimeHelper {
    /**
     * Group 1 is the date, group 2 the time and group 3 the optional zone. Fractional seconds are
     * matched but not captured, so they are dropped rather than rounded.
     */
    private static final Pattern SERVER_DATE_TIME =
            Pattern.compile("(\\d{4}-\\d{2}-\\d{2})[T ](\\d{2}:\\d{2}:\\d{2})(?:\\.\\d+)?(Z|[+-]\\d{2}:?\\d{2})?");
    private static final String DISPLAY_FORMAT = "dd/MM/yyyy HH:mm";

    /**
     * Returns the time as "dd/MM/yyyy HH:mm" in the device's time zone, e.g. "2021-03-04T09:05:00"
     * gives "04/03/2021 09:05". A null or blank value gives null, so callers can hide an empty
     * row; a value in any other format is returned unchanged.
     */
    public static String displayDateTimeString(String serverDateTime) {
        if (serverDateTime == null || serverDateTime.trim().isEmpty()) {
            return null;
        }
        Date date = parseServerDateTime(serverDateTime.trim());
        if (date == null) {
            return serverDateTime;
        }
        // Locale.ENGLISH keeps the digits ASCII whatever the device language. No time zone is set,
        // so the device's zone is used.
        return new SimpleDateFormat(DISPLAY_FORMAT, Locale.ENGLISH).format(date);
    }

    private static Date parseServerDateTime(String value) {
        Matcher matcher = SERVER_DATE_TIME.matcher(value);
        if (!matcher.matches()) {
            return null;
        }
        // A new format on each call avoids sharing SimpleDateFormat, which is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        // Non-lenient parsing rejects dates such as 2021-02-30 instead of rolling them into March.
        format.setLenient(false);
        String zone = matcher.group(3);
        if (zone != null) {
            // "+03:00" becomes GMT+03:00 and "+0300" becomes GMT+0300; TimeZone reads both.
            // "2021-03-04T06:05:00Z" shown on a UTC+3 device gives "04/03/2021 09:05".
            format.setTimeZone(TimeZone.getTimeZone(zone.equals("Z") ? "UTC" : "GMT" + zone));
        }
        try {
            return format.parse(matcher.group(1) + " " + matcher.group(2));
        } catch (ParseException e) {
            return null;
        }
    }
}
