/*
 * Links of a chain over parsed signals. Each link is offered every signal with its offset and JSON
 * until one takes it. Each is told once when parsing ends, and each can return its items between
 * two offsets or be cleared.
 */
package com.baijiayun.playback.signalanalysisengine.signal;

import app.signal.selector.SignalItem;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * One link of the signal file's selector chain.
 */
public interface SignalSelector {

    /**
     * @return true when the signal is taken and the chain stops here
     */
    boolean doSelector(String signal, int offset, JsonObject object);

    void clear();

    /**
     * Called once after the whole file has been parsed.
     */
    void onSelectionEnd();

    List<? extends SignalItem> slice(int startOffset, int endOffset);
}
