/*
 * Lifecycle callback that writes one AppLogger line for each step, built from "lifecycle", the
 * activity's simple class name and the step word. Saving instance state is the one step that is
 * not logged.
 */
package com.nj.baijiayun.module_public.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.nj.baijiayun.logger.core.AppLogger;

/**
 * Logs each activity's lifecycle steps.
 */
public class LifecycleLogger implements Application.ActivityLifecycleCallbacks {
    private static void log(Activity activity, String step) {
        // getSimpleName drops the package, so for MainActivity resuming the line reads "lifecycle
        // MainActivity resumed", and same-named classes in different packages log the same text.
        AppLogger.log("lifecycle " + activity.getClass().getSimpleName() + " " + step);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        log(activity, "created");
    }

    @Override
    public void onActivityStarted(Activity activity) {
        log(activity, "started");
    }

    @Override
    public void onActivityResumed(Activity activity) {
        log(activity, "resumed");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        log(activity, "paused");
    }

    @Override
    public void onActivityStopped(Activity activity) {
        log(activity, "stopped");
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        log(activity, "destroyed");
    }
}
