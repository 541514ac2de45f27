/*
 * Thin wrappers over android.util.Log with a default tag; String.valueOf turns a null message into
 * the text "null" instead of failing.
 */
package com.baijiayun.livecore.utils;

import android.util.Log;

public class LPLogger {

    private static final String TAG = "LiveCore";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
