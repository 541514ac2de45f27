/*
 * Turns a byte count into a short text with one decimal and the largest unit that keeps the value
 * under 1024.
 */
package com.nj.baijiayun.downloader.util;

import java.util.Locale;

/**
 * Byte counts for people: "512B", "1.2KB", "3.4MB", "1.1GB".
 */
public final class FileSizeFormatter {
    private static final String[] UNITS = {"KB", "MB", "GB", "TB"};

    private FileSizeFormatter() {
    }

    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            // Negative counts print as "0B".
            return Math.max(bytes, 0) + "B";
        }
        double value = bytes;
        int unit = -1;
        // Stops at TB, so larger counts show as many TB. Example: 1536 is divided once, giving
        // "1.5KB".
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f%s", value, UNITS[unit]);
    }
}
