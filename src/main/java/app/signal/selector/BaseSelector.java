/*
 * Gives selectors no-op defaults, so a subclass need only implement doSelector; slice returns a
 * fresh empty list on each call, never null.
 */
package app.signal.selector;

import com.baijiayun.playback.signalanalysisengine.signal.SignalSelector;

import java.util.ArrayList;
import java.util.List;

/**
 * Defaults for the selectors: nothing to finish after parsing, nothing to clear, no range answer.
 */
public abstract class BaseSelector implements SignalSelector {

    @Override
    public void clear() {
    }

    @Override
    public void onSelectionEnd() {
    }

    @Override
    public List<? extends SignalItem> slice(int startOffset, int endOffset) {
        return new ArrayList<>();
    }
}
