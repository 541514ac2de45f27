/*
 * Writes engine messages to the Android debug log under one fixed tag.
 */
package app.signal;

import android.util.Log;

/**
 * Log of the signal engine.
 */
public class SignalLogger {
    public static final String TAG = "SignalFile";

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
