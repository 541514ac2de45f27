/*
 * Collects error reports process-wide through one shared instance: report() stores the latest
 * message, counts it and writes it to the error log, all under the instance's lock.
 */
package app.report;

import android.util.Log;

/**
 * Error-report sink of the signal engine: reports are written to the log and the last one is kept.
 */
public class ErrorReporter {
    public static final String TAG = "ErrorReporter";
    private static final ErrorReporter INSTANCE = new ErrorReporter();

    public String lastReport;
    public int reportCount;

    public static ErrorReporter getInstance() {
        return INSTANCE;
    }

    public synchronized void report(String message) {
        lastReport = message;
        reportCount++;
        Log.e(TAG, message);
    }
}
