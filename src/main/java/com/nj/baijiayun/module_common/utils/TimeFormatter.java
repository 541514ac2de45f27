/*
 * Turns epoch times into display text with SimpleDateFormat in the default locale and time zone.
 * The second-based methods multiply by 1000, and formatDateTime then reuses the millisecond path.
 */
package com.nj.baijiayun.module_common.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and times for display.
 */
public final class TimeFormatter {
    private TimeFormatter() {
    }

    /**
     * A moment in milliseconds as "yyyy-MM-dd HH:mm", in the device's time zone.
     */
    public static String formatTime(long millis) {
        // Makes a new formatter on each call, because SimpleDateFormat is not thread-safe. For
        // example, 0 shows as 1970-01-01 08:00 on a device in UTC+8.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(millis));
    }

    /** A moment in seconds in the given pattern, in the device's time zone. */
    public static String format(long seconds, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(seconds * 1000));
    }

    /** A moment in seconds as "yyyy-MM-dd HH:mm". */
    public static String formatDateTime(long seconds) {
        return formatTime(seconds * 1000);
    }
}
