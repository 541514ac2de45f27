/*
 * Carries the HTTP status of a failed request, or -1 when the failure came from a thrown cause,
 * whose message it reuses.
 */
package com.baijiahulian.common.networkv2;

/**
 * A request that failed: no answer, or an answer with an error status.
 */
public class HttpException extends Exception {
    private final int code;

    public HttpException(int code, String message) {
        super(message);
        this.code = code;
    }

    public HttpException(Throwable cause) {
        super(cause.getMessage(), cause);
        this.code = -1;
    }

    /** the HTTP status, or -1 when no answer came */
    public int getCode() {
        return code;
    }
}
