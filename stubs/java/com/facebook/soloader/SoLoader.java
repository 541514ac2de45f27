package com.facebook.soloader;

import android.content.Context;

/** Stand-in for Facebook's SoLoader: there are no native libraries to load on the JVM host, so init only notes the call. */
public class SoLoader {
    private static boolean initialized;

    public static void init(Context context, boolean nativeExopackage) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
