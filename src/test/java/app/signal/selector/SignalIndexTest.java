/*
 * Checks SignalIndex lookups on lists whose items each carry a time offset and a name built from
 * it.
 */
package app.signal.selector;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SignalIndexTest {

    /**
     * Builds items in the given order, each named "s" plus its offset, so assertions can tell them
     * apart.
     */
    static List<SignalItem> at(int... offsets) {
        List<SignalItem> list = new ArrayList<>();
        for (int offset : offsets) {
            list.add(new SignalItem(new JsonObject(), offset, "s" + offset));
        }
        return list;
    }

    @Test
    public void inForceIsTheLatestAtOrBeforeTheTimeWhereverTheWhiteboardSits() {
        // the whiteboard's page change (-1) comes after a timed one in file order
        List<SignalItem> list = at(0, -1, 10);
        // With offsets [0, -1, 10], time 5 picks index 0 and time 10 picks index 2, even though
        // the -1 item lies between them in list order.
        assertEquals(0, SignalIndex.indexAt(list, 5));
        assertEquals(2, SignalIndex.indexAt(list, 10));
        assertEquals(1, SignalIndex.indexAt(list, -1));
        assertEquals(3, SignalIndex.indexAt(list, -2)); // none: the size
    }

    @Test
    public void rangesTakeTheSignalsAfterTheLowUpToTheHighTime() {
        List<SignalItem> list = at(1, 3, 3, 7);
        List<SignalItem> range = SignalIndex.sublist(list, SignalIndex.indexAt(list, 1, false),
                SignalIndex.indexAt(list, 3, false));
        assertEquals(Arrays.asList("s3", "s3"), Arrays.asList(range.get(0).signal, range.get(1).signal));
        // A low index above the high one yields an empty range, and bounds past either end yield
        // all four items.
        assertEquals(0, SignalIndex.sublist(list, 3, 1).size());
        assertEquals(4, SignalIndex.sublist(list, -2, 9).size());
    }
}
