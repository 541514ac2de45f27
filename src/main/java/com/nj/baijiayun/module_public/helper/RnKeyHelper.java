/*
 * Holds the current React Native key in a volatile static so every thread sees the latest value;
 * save also writes it to private preferences under "key".
 */
package com.nj.baijiayun.module_public.helper;

import android.content.Context;

import com.nj.baijiayun.basic.utils.AppContext;

/**
 * The key of the React Native page set the app runs ("Main" at start, "reactNativeKey" once RN is
 * up); save also keeps it for the next start.
 */
public final class RnKeyHelper {
    private static final String PREFS = "rn_key";
    private static volatile String key;

    private RnKeyHelper() {
    }

    public static void setKey(String value) {
        key = value;
    }

    public static String getKey() {
        // Null until setKey or save runs in this process.
        return key;
    }

    public static void save(String value) {
        key = value;
        // Needs AppContext.get() to be non-null; apply writes the value in the background.
        AppContext.get().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("key", value).apply();
    }
}
