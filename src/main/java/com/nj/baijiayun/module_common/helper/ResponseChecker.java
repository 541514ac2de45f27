/*
 * Runs the registered action whenever a response has status 401; other statuses pass untouched.
 */
package com.nj.baijiayun.module_common.helper;

import java.io.IOException;

import okhttp3.Response;

/**
 * Looks at every HTTP response before the caller gets it (status only: the body is left unread).
 */
public final class ResponseChecker {
    /** Status the back-end answers when the session token is missing or expired. */
    public static final int UNAUTHORIZED = 401;
    /**
     * volatile, so an action set on one thread is seen by the network threads that call check.
     */
    private static volatile Runnable onUnauthorized;

    private ResponseChecker() {
    }

    /** What to do when the session has expired (module_public logs the user out). */
    public static void setOnUnauthorized(Runnable action) {
        onUnauthorized = action;
    }

    public static void check(Response response) throws IOException {
        // Read once into a local so a concurrent setter cannot change it between the null test and
        // the run. The action runs on the calling thread.
        Runnable action = onUnauthorized;
        if (response.code() == UNAUTHORIZED && action != null) {
            action.run();
        }
    }
}
