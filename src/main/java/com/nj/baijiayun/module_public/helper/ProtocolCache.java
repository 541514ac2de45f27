/*
 * Stores each protocol document's HTML in a private preferences file keyed by document name, and
 * reads it back by that name.
 */
package com.nj.baijiayun.module_public.helper;

import android.content.Context;

import com.nj.baijiayun.basic.utils.AppContext;

/**
 * The last text of each protocol document, kept in the app's preferences.
 */
public final class ProtocolCache {
    private static final String PREFS = "protocol_cache";

    private ProtocolCache() {
    }

    public static String get(String name) {
        Context ctx = AppContext.get();
        // Returns null when no application context is available or nothing has been saved under
        // that name.
        return ctx == null ? null : ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(name, null);
    }

    public static void save(Context context, String name, String html) {
        // apply writes to disk in the background, so get sees the value at once even though it may
        // not be persisted yet.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(name, html).apply();
    }
}
