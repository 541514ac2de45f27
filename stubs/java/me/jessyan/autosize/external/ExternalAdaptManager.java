// Stand-in for AutoSize's ExternalAdaptManager (me.jessyan.autosize, not served): the activities
// left unadapted.
package me.jessyan.autosize.external;

import java.util.HashSet;
import java.util.Set;

public class ExternalAdaptManager {
    private final Set<String> cancelled = new HashSet<>();

    public synchronized ExternalAdaptManager addCancelAdaptOfActivity(Class<?> type) {
        cancelled.add(type.getCanonicalName());
        return this;
    }

    public synchronized boolean isCancelAdapt(Class<?> type) {
        return cancelled.contains(type.getCanonicalName());
    }
}
