/*
 * Estimates the server's clock by recording a server time together with the device's elapsed time
 * at sync, then adding the time elapsed since.
 */
package com.nj.baijiayun.module_public.helper;

import android.os.SystemClock;

/**
 * Server time, kept as the offset of the last synced server clock from this device's clock.
 */
public final class ServerTimeHelper {
    private static final ServerTimeHelper INSTANCE = new ServerTimeHelper();
    private volatile long serverAtSync;
    /**
     * A value of -1 marks that no sync has happened yet.
     */
    private volatile long elapsedAtSync = -1;

    private ServerTimeHelper() {
    }

    public static ServerTimeHelper getInstance() {
        return INSTANCE;
    }

    /** Records the server's time (ms) as of now. */
    public void syncServerTime(long serverTimeMs) {
        serverAtSync = serverTimeMs;
        elapsedAtSync = SystemClock.elapsedRealtime();
    }

    /** The server's time now (ms); the device time until a sync. */
    public long getServerTime() {
        if (elapsedAtSync < 0) {
            return System.currentTimeMillis();
        }
        // Synced to 1,000,000 ms at elapsed 5,000 ms, a read at elapsed 8,000 ms gives 1,003,000
        // ms; elapsedRealtime ignores device clock changes.
        return serverAtSync + SystemClock.elapsedRealtime() - elapsedAtSync;
    }
}
