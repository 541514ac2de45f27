/*
 * Per-tag debounce: keeps the last tap time of each tag in a shared map and reports a fast click
 * when the previous tap of that tag came less than WINDOW ms earlier.
 */
package com.nj.baijiayun.basic.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * Drops repeated taps: a second tap of the same kind within the window counts as a fast click.
 */
public final class ClickUtils {
    /** The window in milliseconds. */
    public static final long WINDOW = 500;
    private static final Map<String, Long> LAST = new HashMap<>();

    private ClickUtils() {
    }

    public static boolean isFastClick() {
        return isFastClick("");
    }

    public static synchronized boolean isFastClick(String tag) {
        long now = System.currentTimeMillis();
        Long last = LAST.get(tag);
        // Every tap updates the time, fast or not, so taps 400 ms apart keep counting as fast.
        LAST.put(tag, now);
        return last != null && now - last < WINDOW;
    }
}
