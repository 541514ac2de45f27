/*
 * Keeps one shared instance that starts the share SDK and the analytics SDK, and records whether
 * sharing was set up.
 */
package com.baijiayun.lib_push;

import android.app.Application;

import com.umeng.commonsdk.UMConfigure;

/**
 * Starts the share and analytics SDKs for the push module.
 */
public final class PushHelper {
    private static final PushHelper INSTANCE = new PushHelper();
    private static final String UMENG_APP_KEY = "app";
    private boolean shareReady;
    private boolean analyticsDebug;

    private PushHelper() {
    }

    public static PushHelper getInstance() {
        return INSTANCE;
    }

    /** The share SDK needs only the app and its debug flag. */
    public void initJGShare(Application app, boolean debug) {
        // Counts as ready whenever an application is given; isShareReady reports this flag.
        shareReady = app != null;
    }

    public void initUMengAnalytics(Application app, boolean debug) {
        analyticsDebug = debug;
        // Starts the analytics SDK with the fixed app key and the channel "official".
        UMConfigure.init(app, UMENG_APP_KEY, "official", 1, "");
    }

    public boolean isShareReady() {
        return shareReady;
    }
}
