/*
 * Records user_in, user_out and user_count_change signals in arrival order and answers offset
 * queries over them. userEvents holds join and leave items tagged with a user id, and
 * userCountSignals holds count changes. getUsersAt and slice cut ranges out of these lists with
 * SignalIndex.
 */
package app.signal.selector;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class UserSelector extends BaseSelector {
    public List<UserSignal> userEvents = new ArrayList<>();
    public List<SignalItem> userCountSignals = new ArrayList<>();

    public List<? extends SignalItem> getUsersAt(int offset) {
        List<SignalItem> signals = new LinkedList<>();
        // A lower bound of -1 starts the range at the earliest events, so the result is every join
        // and leave up to offset, not only the users still present.
        int allListOne = SignalIndex.indexAt(this.userEvents, -1, false);
        int allListTwo = SignalIndex.indexAt(this.userEvents, offset, false);
        signals.addAll(SignalIndex.sublist(userEvents, allListOne, allListTwo));
        return signals;
    }

    @Override
    public void clear() {
        userEvents.clear();
        userCountSignals.clear();
    }

    @Override
    public boolean doSelector(String signal, int offset, JsonObject object) {
        if ("user_in".equals(signal)) {
            // user_in takes its id from user.id, while user_out takes it from the top-level
            // user_id; if the field is missing the method returns false so another selector may
            // take the signal.
            UserSignal userSignal = new UserSignal(object, offset, signal);
            if (!object.has("user")) {
                return false;
            }
            userSignal.setUserId(object.get("user").getAsJsonObject().get("id").getAsLong());
            userEvents.add(userSignal);
            return true;
        }

        if ("user_out".equals(signal)) {
            UserSignal userSignal = new UserSignal(object, offset, signal);
            if (!object.has("user_id")) {
                return false;
            }
            userSignal.setUserId(object.get("user_id").getAsLong());
            userEvents.add(userSignal);
            return true;
        }

        if ("user_count_change".equals(signal)) {
            SignalItem signalItem = new SignalItem(object, offset, signal);
            userCountSignals.add(signalItem);
            return true;
        }
        return false;
    }

    @Override
    public List<? extends SignalItem> slice(int startOffset, int endOffset) {
        int one = SignalIndex.indexAt(this.userEvents, startOffset, false);
        int two = SignalIndex.indexAt(this.userEvents, endOffset, false);
        List<? extends SignalItem> userEventList = SignalIndex.sublist(userEvents, one, two);
        List<SignalItem> signalItems = new LinkedList<>();
        // Only one count signal is added, the one indexAt picks for endOffset, and it is placed
        // ahead of the range's user events.
        int pageCountIndex = SignalIndex.indexAt(this.userCountSignals, endOffset);
        if (this.userCountSignals.size() > pageCountIndex) {
            signalItems.add(userCountSignals.get(pageCountIndex));
        }
        signalItems.addAll(userEventList);
        return signalItems;
    }
}
