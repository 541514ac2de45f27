/*
 * Marks once, in a volatile flag any thread can read, that app start-up has finished, logs it, and
 * reports the flag through isDone.
 */
package com.nj.baijiayun;

import com.nj.baijiayun.logger.core.AppLogger;

/**
 * Start-up hook run last by WebCacheInitTask, once the refresh style and web cache are in place.
 */
public final class AppBootstrap {
    private static volatile boolean done;

    private AppBootstrap() {
    }

    public static void init() {
        done = true;
        AppLogger.info("app bootstrap done");
    }

    public static boolean isDone() {
        return done;
    }
}
