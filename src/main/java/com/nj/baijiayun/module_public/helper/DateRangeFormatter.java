/*
 * Formats a start and end time given in seconds as two local-time stamps joined by "-".
 */
package com.nj.baijiayun.module_public.helper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A course's time range ("MM/dd HH:mm-MM/dd HH:mm") from its start and end in seconds; "--" when
 * either is missing.
 */
public final class DateRangeFormatter {
    private DateRangeFormatter() {
    }

    public static String format(long startSeconds, long endSeconds) {
        // A zero or negative time counts as missing, so the whole range shows as "--".
        if (startSeconds <= 0 || endSeconds <= 0) {
            return "--";
        }
        // Built on each call because SimpleDateFormat is not thread-safe; it follows the device's
        // locale and time zone.
        SimpleDateFormat format = new SimpleDateFormat("MM/dd HH:mm", Locale.getDefault());
        // Seconds are multiplied by 1000 to get the milliseconds Date expects, so 60 s becomes
        // 60000 ms.
        return format.format(new Date(startSeconds * 1000)) + "-" + format.format(new Date(endSeconds * 1000));
    }
}
