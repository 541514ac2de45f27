/*
 * Carries one room error as a fixed code and message, plus an optional extra text that only the
 * three-argument factory sets; the factories just wrap the constructors.
 */
package com.baijiayun.livecore.context;

/**
 * An error of the live room: a negative code and a message for the user.
 */
public class LPError {

    /** the room server's connection dropped; the room logs in again */
    public static final long CODE_RECONNECTING = -3L;

    private final long code;
    private final String message;
    private String extra;

    public LPError(long code) {
        // The message stays null when only a code is given.
        this(code, null);
    }

    public LPError(long code, String message) {
        this.code = code;
        this.message = message;
    }

    public static LPError getNewError(long code) {
        return new LPError(code);
    }

    public static LPError getNewError(long code, String message) {
        return new LPError(code, message);
    }

    public static LPError getNewError(long code, String message, String extra) {
        LPError error = new LPError(code, message);
        error.extra = extra;
        return error;
    }

    public long getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getExtra() {
        return extra;
    }

    @Override
    public String toString() {
        // extra is left out when null, so new LPError(-3) prints LPError{code=-3, message=null}.
        return "LPError{code=" + code + ", message=" + message + (extra == null ? "" : ", extra=" + extra) + "}";
    }
}
