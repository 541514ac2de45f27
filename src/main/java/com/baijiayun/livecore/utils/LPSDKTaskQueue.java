/*
 * Each task receives the queue and must call next when it finishes or fail when it fails. next
 * advances the index and runs the following task, so steps run in order even across asynchronous
 * callbacks. The stopped flag ends the run: after fail or stop, later calls to next or fail do
 * nothing. start resets the queue and runs from the first task.
 */
package com.baijiayun.livecore.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the steps of a room launch one after the other; each step calls back when it is done or
 * failed, and the listener hears of each step, the end, or the first error.
 */
public class LPSDKTaskQueue {

    public interface LPTaskQueueListener {
        void onTaskStep(LPSDKTaskQueue queue, int step, int total);
        void onTaskError(LPSDKTaskQueue queue, Throwable error);
        void onTaskComplete(LPSDKTaskQueue queue);
    }

    public interface LPTask {
        void run(LPSDKTaskQueue queue);
    }

    private final List<LPTask> tasks = new ArrayList<>();
    private final LPTaskQueueListener listener;
    /**
     * -1 before start, so the first next moves to task 0.
     */
    private int index = -1;
    private boolean stopped;

    public LPSDKTaskQueue(LPTaskQueueListener listener) {
        this.listener = listener;
    }

    public LPSDKTaskQueue addTask(LPTask task) {
        tasks.add(task);
        return this;
    }

    public void start() {
        index = -1;
        stopped = false;
        next();
    }

    /** the running step finished */
    public void next() {
        if (stopped) return;
        index++;
        // With no tasks, start reports completion at once.
        if (index >= tasks.size()) {
            if (listener != null) listener.onTaskComplete(this);
            return;
        }
        // Steps are reported 1-based: the first of three tasks gives step 1, total 3.
        if (listener != null) listener.onTaskStep(this, index + 1, tasks.size());
        try {
            tasks.get(index).run(this);
        } catch (RuntimeException e) {
            fail(e);
        }
    }

    /** the running step failed: the queue stops */
    public void fail(Throwable error) {
        if (stopped) return;
        // Set before notifying, so a listener that calls fail or next again is ignored.
        stopped = true;
        if (listener != null) listener.onTaskError(this, error);
    }

    public void stop() {
        stopped = true;
    }

    public int size() {
        return tasks.size();
    }
}
