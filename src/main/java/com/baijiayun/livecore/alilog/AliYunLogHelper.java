/*
 * Writes the SDK's room log lines to Logcat under one tag through one shared instance; the three
 * methods differ only in the Logcat level they use.
 */
package com.baijiayun.livecore.alilog;

import android.util.Log;

/**
 * Room log of the SDK. The remote log upload is not part of this build: the lines go to Logcat.
 */
public class AliYunLogHelper {

    private static final String TAG = "LPRoomLog";
    private static final AliYunLogHelper INSTANCE = new AliYunLogHelper();

    public static AliYunLogHelper getInstance() {
        return INSTANCE;
    }

    public void addVerboseLog(String log) {
        // String.valueOf turns a null line into the text null before it reaches Log.
        Log.v(TAG, String.valueOf(log));
    }

    public void addDebugLog(String log) {
        Log.d(TAG, String.valueOf(log));
    }

    public void addErrorLog(String log) {
        Log.e(TAG, String.valueOf(log));
    }
}
