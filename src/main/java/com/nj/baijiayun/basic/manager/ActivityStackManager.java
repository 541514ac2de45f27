/*
 * Keeps the live activities in a list in the order they were added. Lookups match the exact class,
 * the newest entry counts as the current one, and finishing works by class. Every read or write of
 * the list holds the instance's lock.
 */
package com.nj.baijiayun.basic.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open activities, oldest first; fed by lifecycle callbacks (module_public's
 * ActivityCollector).
 */
public final class ActivityStackManager {
    private static final ActivityStackManager INSTANCE = new ActivityStackManager();
    private final List<Activity> stack = new ArrayList<>();

    private ActivityStackManager() {
    }

    public static ActivityStackManager getInstance() {
        return INSTANCE;
    }

    public synchronized void add(Activity activity) {
        stack.add(activity);
    }

    public synchronized void remove(Activity activity) {
        stack.remove(activity);
    }

    public synchronized boolean contains(Class<? extends Activity> type) {
        for (Activity a : stack) {
            // Exact class match, so an activity of a subclass of type does not count.
            if (a.getClass() == type) return true;
        }
        return false;
    }

    public boolean hasActivity(Class<? extends Activity> type) {
        return contains(type);
    }

    /** Finishes every open activity of the class. */
    public void finishActivity(Class<? extends Activity> type) {
        List<Activity> open;
        synchronized (this) {
            // Walks a snapshot taken under the lock, so a remove that runs while activities finish
            // does not alter the list being iterated.
            open = new ArrayList<>(stack);
        }
        for (Activity a : open) {
            if (a.getClass() == type && !a.isFinishing()) a.finish();
        }
    }

    public synchronized Activity getCurrentActivity() {
        // The last added entry is the current one; null when the list is empty.
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }
}
