/*
 * Adds a user id to the signal record; the id stays 0 until setUserId is called, since the
 * constructor sets only the base fields.
 */
package app.signal.selector;

import com.google.gson.JsonObject;

/**
 * A user_in or user_out signal with the user's id.
 */
public class UserSignal extends SignalItem {
    public long userId;

    public UserSignal(JsonObject object, int offset, String signal) {
        super(object, offset, signal);
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
