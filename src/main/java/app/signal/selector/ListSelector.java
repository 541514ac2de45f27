/*
 * Stores every signal whose message type is in the set given at construction, in the order
 * doSelector sees them, and answers offset windows over that list through SignalIndex. doSelector
 * returns false for any other type, which tells the caller the signal was not taken. clear empties
 * the list so the selector can be filled again.
 */
package app.signal.selector;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A selector that takes the signals of a fixed set of message types and keeps them in file order.
 */
public abstract class ListSelector extends BaseSelector {
    public final Set<String> types;
    public List<SignalItem> signals = new ArrayList<>();

    protected ListSelector(String... types) {
        this.types = new HashSet<>(Arrays.asList(types));
    }

    @Override
    public boolean doSelector(String signal, int offset, JsonObject object) {
        if (!types.contains(signal)) {
            return false;
        }
        SignalItem item = new SignalItem(object, offset, signal);
        // offsetMs keeps its -1 default unless the JSON carries the millisecond offset.
        if (object.has("offset_timestamp_ms")) {
            item.setOffsetMs(object.get("offset_timestamp_ms").getAsInt());
        }
        signals.add(item);
        return true;
    }

    @Override
    public void clear() {
        signals.clear();
    }

    /**
     * The signals with startOffset < offset <= endOffset.
     */
    @Override
    public List<? extends SignalItem> slice(int startOffset, int endOffset) {
        return SignalIndex.sublist(signals, SignalIndex.indexAt(signals, startOffset, false),
                SignalIndex.indexAt(signals, endOffset, false));
    }
}
