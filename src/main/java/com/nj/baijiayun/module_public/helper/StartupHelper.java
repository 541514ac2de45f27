/*
 * Tells the screens waiting for start-up data that it is ready, by posting true on the shared
 * LiveDataBus channel STARTUP_READY.
 */
package com.nj.baijiayun.module_public.helper;

import com.nj.baijiayun.basic.utils.LiveDataBus;

/**
 * Runs once the start-up data (the bottom tabs) is stored: tells the screens waiting for it.
 */
public final class StartupHelper {
    /** LiveDataBus key posted when the start-up data is in place. */
    public static final String STARTUP_READY = "startup_ready";

    private StartupHelper() {
    }

    public static void init() {
        // postValue can be called from any thread; observers get the value on the main thread.
        LiveDataBus.get().with(STARTUP_READY).postValue(true);
    }
}
