/*
 * Singleton lifecycle callback that records the most recently created or resumed activity and
 * counts activities that have started but not stopped. When the count moves from 0 to 1 the
 * listener's onForeground runs, and when it falls back to 0 onBackground runs. isForeground and
 * getTopActivity read this state, which changes only once the instance is registered with the
 * Application.
 */
package com.nj.baijiayun.module_public.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Follows the app's activities: the one on top, and whether the app is in the foreground (any
 * activity started); the listener hears the app go to the background and come back.
 */
public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private static final ActivityTracker INSTANCE = new ActivityTracker();
    private Listener listener;
    private Activity topActivity;
    /**
     * Started minus stopped. A new activity starts before the old one stops, so moving between two
     * activities takes the count 1, 2, 1 and fires neither listener method.
     */
    private int started;

    /** The app went to the background or came back. */
    public interface Listener {
        void onBackground();

        void onForeground();
    }

    private ActivityTracker() {
    }

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public Activity getTopActivity() {
        return topActivity;
    }

    public boolean isForeground() {
        return started > 0;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        topActivity = activity;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The post-increment compares the old value: going from 0 to 1 fires onForeground, while a
        // start that goes from 1 to 2 fires nothing.
        if (started++ == 0 && listener != null) {
            listener.onForeground();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        topActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The started > 0 guard keeps the count from going negative when a stop has no matching
        // start, for example an activity that started before registration; onBackground fires only
        // on the step from 1 to 0.
        if (started > 0 && --started == 0 && listener != null) {
            listener.onBackground();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Cleared only if the destroyed activity is still the recorded one, so destroying an older
        // activity keeps the current top; after clearing, getTopActivity returns null until an
        // activity is created or resumed.
        if (topActivity == activity) {
            topActivity = null;
        }
    }
}
