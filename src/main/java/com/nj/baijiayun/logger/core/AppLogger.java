/*
 * Every public method ends in print, which applies the level and debug filters and then writes one
 * entry under the shared tag. All state is static, so the settings apply app-wide.
 */
package com.nj.baijiayun.logger.core;

import android.content.Context;
import android.util.Log;

/**
 * App-wide logger over android.util.Log: messages below the set level are dropped, and debug-level
 * messages are printed only while the debug switch is on.
 */
public final class AppLogger {
    private static final String TAG = "AppLogger";
    private static boolean debug;
    /**
     * VERBOSE is the lowest level, so by default no message is dropped for its level alone.
     */
    private static int level = Log.VERBOSE;
    /**
     * Stays "AppLogger" until init adds the package name.
     */
    private static String tag = TAG;

    private AppLogger() {
    }

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    /** Minimum level printed, as android.util.Log levels (2 = VERBOSE). */
    public static void setLevel(int minLevel) {
        level = minLevel;
    }

    /** Tags the messages with the app's package. */
    public static void init(Context context) {
        tag = TAG + "-" + context.getPackageName();
    }

    public static boolean isDebug() {
        return debug;
    }

    /**
     * d, debug and log are the same DEBUG call under three names.
     */
    public static void d(String msg) {
        print(Log.DEBUG, msg, null);
    }

    public static void debug(String msg) {
        print(Log.DEBUG, msg, null);
    }

    public static void log(String msg) {
        print(Log.DEBUG, msg, null);
    }

    public static void info(String msg) {
        print(Log.INFO, msg, null);
    }

    public static void error(String msg) {
        print(Log.ERROR, msg, null);
    }

    public static void error(String msg, Throwable e) {
        print(Log.ERROR, msg, e);
    }

    public static void logError(String msg) {
        print(Log.ERROR, msg, null);
    }

    public static void logException(Throwable e) {
        // The exception's toString serves as the message, followed by its stack trace.
        print(Log.ERROR, String.valueOf(e), e);
    }

    private static void print(int priority, String msg, Throwable e) {
        // With the defaults (level VERBOSE, debug off), d() has priority DEBUG (3). 3 is not below
        // 2, but 3 <= 3 and debug is off, so the message is dropped. info (4) passes. VERBOSE
        // messages are also dropped while debug is off.
        if (priority < level || (priority <= Log.DEBUG && !debug)) {
            return;
        }
        // A null message prints as "null"; when there is an exception, its stack trace goes on the
        // lines below the message.
        String text = e == null ? String.valueOf(msg) : msg + '\n' + Log.getStackTraceString(e);
        Log.println(priority, tag, text);
    }
}
