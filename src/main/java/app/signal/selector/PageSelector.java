/*
 * Keeps every message_receive signal in arrival order and answers windows of them, optionally
 * filtered by the sender's role. inRange does the work for all queries: it cuts the list by offset
 * with SignalIndex, then keeps the messages whose from.type equals the role. slice passes a null
 * role, so nothing is filtered there. getMessagesAt and getMessages then trim that window to its
 * newest or its oldest targetCount entries.
 */
package app.signal.selector;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The chat messages of the recording (message_receive), answered by time window and sender role
 * (the message's from.type).
 */
public class PageSelector extends BaseSelector {
    public List<SignalItem> messages = new ArrayList<>();

    @Override
    public boolean doSelector(String signal, int offset, JsonObject object) {
        if (!"message_receive".equals(signal)) {
            return false;
        }
        messages.add(new SignalItem(object, offset, signal));
        return true;
    }

    @Override
    public void clear() {
        messages.clear();
    }

    @Override
    public List<? extends SignalItem> slice(int startOffset, int endOffset) {
        return inRange(null, startOffset, endOffset);
    }

    /**
     * The last targetCount messages of the role with lowOffset < offset <= highOffset (all of
     * them when targetCount <= 0), oldest first.
     */
    public List<SignalItem> getMessagesAt(String role, int lowOffset, int highOffset, int targetCount) {
        List<SignalItem> list = inRange(role, lowOffset, highOffset);
        if (targetCount > 0 && list.size() > targetCount) {
            // Example: with 5 matches and targetCount 2, the copy holds the matches at indexes 3
            // and 4; copying detaches the result from the LinkedList's sublist view.
            return new ArrayList<>(list.subList(list.size() - targetCount, list.size()));
        }
        return list;
    }

    /**
     * The first targetCount messages of the role with lowOffset < offset <= highOffset (all of
     * them when targetCount <= 0).
     */
    public List<SignalItem> getMessages(String role, int lowOffset, int highOffset, int targetCount) {
        List<SignalItem> list = inRange(role, lowOffset, highOffset);
        if (targetCount > 0 && list.size() > targetCount) {
            // Example: with 5 matches and targetCount 2, the copy holds the matches at indexes 0
            // and 1.
            return new ArrayList<>(list.subList(0, targetCount));
        }
        return list;
    }

    private List<SignalItem> inRange(String role, int lowOffset, int highOffset) {
        List<SignalItem> result = new LinkedList<>();
        for (SignalItem item : SignalIndex.sublist(messages, SignalIndex.indexAt(messages, lowOffset, false),
                SignalIndex.indexAt(messages, highOffset, false))) {
            // A null or empty role matches every message; a message without from.type has a null
            // role, so it matches only in that case.
            if (role == null || role.isEmpty() || role.equals(roleOf(item.object))) {
                result.add(item);
            }
        }
        return result;
    }

    private static String roleOf(JsonObject message) {
        if (message.has("from") && message.get("from").isJsonObject()) {
            JsonObject from = message.getAsJsonObject("from");
            if (from.has("type")) {
                return from.get("type").getAsString();
            }
        }
        return null;
    }
}
