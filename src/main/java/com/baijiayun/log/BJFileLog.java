/*
 * Writes debug messages to the Android log, tagged with the caller class's simple name.
 */
package com.baijiayun.log;

import android.util.Log;

/**
 * Debug file log keyed by the calling class, written to the system log.
 */
public class BJFileLog {

    public static void d(Class<?> clazz, String message) {
        Log.d(clazz.getSimpleName(), message);
    }
}
