/*
 * Null-tolerant emptiness test for any character sequence; text of only whitespace is not empty.
 */
package com.nj.baijiayun.basic.utils;

/**
 * String checks.
 */
public final class StringUtils {
    private StringUtils() {
    }

    /** True for null or an empty text. */
    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }
}
