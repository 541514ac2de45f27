/*
 * Plain record of one parsed signal: the selectors create it and SignalIndex searches on its
 * offset. Its fields are public, so they can be read or changed directly as well as through the
 * getters.
 */
package app.signal.selector;

import com.google.gson.JsonObject;

/**
 * One signal of the recording: its JSON, its offset in seconds and its message_type.
 */
public class SignalItem {
    public JsonObject object;
    public int offset;
    public String signal;
    // -1 while the signal has no offset_timestamp_ms
    public int offsetMs = -1;

    public SignalItem(JsonObject object, int offset, String signal) {
        this.object = object;
        this.offset = offset;
        this.signal = signal;
    }

    public JsonObject getObject() {
        return object;
    }

    public int getOffset() {
        return offset;
    }

    public String getSignal() {
        return signal;
    }

    public int getOffsetMs() {
        return offsetMs;
    }

    public void setOffsetMs(int offsetMs) {
        this.offsetMs = offsetMs;
    }
}
