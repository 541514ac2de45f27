/*
 * One static method maps a failure to a ResponseThrowable that holds a code and a message for the
 * user, keeping the original as its cause.
 */
package com.nj.baijiayun.module_common.exception;

import java.io.IOException;

import retrofit2.HttpException;

/**
 * Turns a failed request into a message for the user.
 */
public final class ExceptionHandler {
    private ExceptionHandler() {
    }

    public static ResponseThrowable handle(Throwable e) {
        if (e instanceof HttpException) {
            // The HTTP status becomes the code and also appears in the text; for example, 404
            // gives code 404.
            return new ResponseThrowable(((HttpException) e).code(), "网络错误(" + ((HttpException) e).code() + ")", e);
        }
        if (e instanceof IOException) {
            // Other I/O failures, such as timeouts or a lost connection, share code -1.
            return new ResponseThrowable(-1, "网络连接失败，请稍后重试", e);
        }
        String msg = e.getMessage();
        // Anything else gets code -2 and its own message, or a fixed text when that message is
        // null or empty.
        return new ResponseThrowable(-2, msg == null || msg.isEmpty() ? "未知错误" : msg, e);
    }

    /** A failure with its code and the message to show. */
    public static final class ResponseThrowable extends Exception {
        private final int code;

        /**
         * Package-private: only handle creates these.
         */
        ResponseThrowable(int code, String message, Throwable cause) {
            super(message, cause);
            this.code = code;
        }

        public int getCode() {
            return code;
        }
    }
}
