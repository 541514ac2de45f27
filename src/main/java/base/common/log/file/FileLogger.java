/*
 * Sends playback log lines through one shared instance to the Android log, info lines at info
 * level and errors at error level, all under a single tag.
 */
package base.common.log.file;

import android.util.Log;

/**
 * The playback file log: info and error lines, written to the system log.
 */
public class FileLogger {
    public static final String TAG = "FileLogger";
    private static final FileLogger INSTANCE = new FileLogger();

    public static FileLogger getInstance() {
        return INSTANCE;
    }

    public void info(String message) {
        Log.i(TAG, message);
    }

    public void error(String message) {
        Log.e(TAG, message);
    }
}
