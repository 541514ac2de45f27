/*
 * Static holder of the application context: set writes it and get reads it; get returns null until
 * set has run.
 */
package com.nj.baijiayun.basic.utils;

import android.content.Context;

/**
 * Holds the application context, set once at start-up by {@link AppUtils#init}.
 */
public final class AppContext {
    private static Context context;

    private AppContext() {
    }

    static void set(Context app) {
        // Keeps the application context of whatever is passed, so a shorter-lived context is never
        // held.
        context = app.getApplicationContext();
    }

    public static Context get() {
        return context;
    }
}
