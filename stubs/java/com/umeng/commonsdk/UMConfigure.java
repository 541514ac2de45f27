// Stand-in for the Umeng common SDK's UMConfigure (push and analytics SDK, not served): keeps the
// settings the app makes.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    private static boolean logEnabled = true;
    private static String appKey;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static boolean isLogEnabled() {
        return logEnabled;
    }

    public static void init(Context context, String key, String channel, int deviceType, String pushSecret) {
        // Keeps only the key; the real init starts the SDK.
        appKey = key;
    }

    public static String getAppKey() {
        return appKey;
    }
}
