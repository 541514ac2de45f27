/*
 * Stores quiz and question signals in arrival order and returns those whose offsets fall in a
 * range. Each accepted signal goes into its own group list and into allSignals. Range queries find
 * both ends with SignalIndex.indexAt and copy the sublist between the two indices.
 */
package app.signal.selector;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class QuestionSelector extends BaseSelector {
    public List<SignalItem> questionSignals = new ArrayList<>(); // 提问的信令
    public List<SignalItem> quizSignals = new ArrayList<>(); // 测验的信令
    public List<SignalItem> allSignals = new ArrayList<>(); // 提问和测验的全部信令

    /**
     * quizOnly reads from quizSignals; otherwise it uses allSignals, which holds both groups
     * in arrival order.
     */
    public List<? extends SignalItem> getSignalsInRange(int startro, int endro, boolean quizOnly) {
        List<SignalItem> signalItems = new ArrayList<>();
        if (quizOnly) {
            // Both bounds use the same indexAt mode, and the items between the two indices are
            // copied into a new list.
            int one = SignalIndex.indexAt(quizSignals, startro, false);
            int two = SignalIndex.indexAt(quizSignals, endro, false);
            signalItems.addAll(SignalIndex.sublist(quizSignals, one, two));
        } else {
            List<SignalItem> result = allSignals;
            int one = SignalIndex.indexAt(result, startro, false);
            int two = SignalIndex.indexAt(result, endro, false);
            signalItems.addAll(SignalIndex.sublist(result, one, two));
        }
        return signalItems;
    }

    @Override
    public void clear() {
        questionSignals.clear();
        quizSignals.clear();
        allSignals.clear();
    }

    @Override
    public boolean doSelector(String signal, int offset, JsonObject object) {
        switch (signal) {
            // Quiz types are stored but break out of the switch to return false, so SignalFile
            // would keep offering them to later selectors; this selector is last in that order, so
            // none do.
            case "quiz_start":
            case "quiz_end":
            case "answer_start":
            case "answer_end":
                SignalItem signalItem = new SignalItem(object, offset, signal);
                quizSignals.add(signalItem);
                allSignals.add(signalItem);
                break;
            // Question types return true and end the dispatch loop.
            case "question_send_res":
            case "question_pull_res":
            case "question_pub":
                signalItem = new SignalItem(object, offset, signal);
                questionSignals.add(signalItem);
                allSignals.add(signalItem);
                return true;
        }
        return false;
    }

    @Override
    public List<? extends SignalItem> slice(int startOffset, int endOffset) {
        // Covers the same range as getSignalsInRange without quizOnly, but returns a LinkedList
        // copy.
        List<SignalItem> signals = allSignals;
        int one = SignalIndex.indexAt(signals, startOffset, false);
        int two = SignalIndex.indexAt(signals, endOffset, false);
        return new LinkedList<>(SignalIndex.sublist(this.allSignals, one, two));
    }
}
