package com.baijiayun.videoplayer.log;

import android.util.Log;

/**
 * Stand-in for the video player SDK's log (BJLog): writes to the system log.
 */
public class BJLog {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void w(String tag, String message) {
        Log.w(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
