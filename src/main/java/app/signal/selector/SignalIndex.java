/*
 * Holds the static offset searches the selectors use: a point lookup for the signal in force, a
 * prefix count that cuts ranges out of a time-ordered list, and a clamped copy of an index range.
 */
package app.signal.selector;

import java.util.ArrayList;
import java.util.List;

/**
 * Offset lookups over the selectors' signal lists.
 */
public class SignalIndex {

    /**
     * The signal in force at offset: among the signals with offset <= target, the one with the
     * greatest offset (the later one in the list on a tie). The lists keep file order, and signals
     * made at -1 (the whiteboard) may sit anywhere, so the whole list is scanned. Returns
     * list.size() when none is in force, so callers' {@code size > index} test fails.
     */
    public static int indexAt(List<? extends SignalItem> list, int offset) {
        int found = list.size();
        int foundOffset = Integer.MIN_VALUE;
        for (int i = 0; i < list.size(); i++) {
            int itemOffset = list.get(i).offset;
            // The >= on the tie lets a later entry with the same offset win; for example, offsets
            // [5, 3, 5] at target 6 give index 2.
            if (itemOffset <= offset && itemOffset >= foundOffset) {
                found = i;
                foundOffset = itemOffset;
            }
        }
        return found;
    }

    /**
     * The number of leading signals with offset <= target (the list is in time order), so that
     * sublist(list, indexAt(list, low, false), indexAt(list, high, false)) holds the signals with
     * low < offset <= high. With inclusive true the bound is offset < target instead, so the
     * range takes low <= offset < high.
     */
    public static int indexAt(List<? extends SignalItem> list, int offset, boolean inclusive) {
        int count = 0;
        for (SignalItem item : list) {
            if (inclusive ? item.offset < offset : item.offset <= offset) {
                count++;
            } else {
                // The scan stops at the first offset past the bound, so it depends on time order;
                // for example, offsets [1, 4, 4, 9] with target 4 count 3.
                break;
            }
        }
        return count;
    }

    /**
     * A copy of [from, to), clamped to the list; empty when from >= to.
     */
    public static <T extends SignalItem> List<T> sublist(List<T> list, int from, int to) {
        int start = Math.max(0, from);
        // Clamping lets callers pass a negative start or an end past the size without an
        // exception.
        int end = Math.min(list.size(), to);
        List<T> result = new ArrayList<>();
        if (start < end) {
            result.addAll(list.subList(start, end));
        }
        return result;
    }
}
