/*
 * Start-up entry point that stores the application in AppContext; it must run before helpers that
 * read AppContext.get, such as the ToastUtils overloads without a context.
 */
package com.nj.baijiayun.basic.utils;

import android.app.Application;

/**
 * Start-up hook of the basic library: keeps the application for the helpers that need a context.
 */
public final class AppUtils {
    private AppUtils() {
    }

    public static void init(Application application) {
        AppContext.set(application);
    }
}
