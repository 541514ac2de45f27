/*
 * Tracks the app's activities through lifecycle callbacks so other code can reach the one
 * currently in front. Creation adds an activity to a deque and makes it current, and resuming
 * makes it current. Pausing while finishing, or being destroyed, removes it. When the deque
 * becomes empty the current activity is set to null. The tracker is a lazily created singleton and
 * only sees activities once it is registered with the Application.
 */
package com.nj.baijiyun.rnroot;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Deque;
import java.util.LinkedList;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built object
     * to other threads.
     */
    private static volatile ActivityTracker instance;

    private Deque<Activity> activityStack = new LinkedList<>();
    private Activity currentActivity;

    public static ActivityTracker getInstance() {
        if (instance == null) {
            synchronized (ActivityTracker.class) {
                if (instance == null) {
                    instance = new ActivityTracker();
                }
            }
        }
        return instance;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        activityStack.add(activity);
        this.currentActivity = activity;
        Log.d("TAG", " this.mCurrentActivity" + this.currentActivity);

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        this.currentActivity = activity;

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        // An activity that is finishing leaves the deque here, before onDestroy; the later remove
        // in onActivityDestroyed then finds nothing and returns false.
        if (activity.isFinishing()) {
            activityStack.remove(activity);
            if (activityStack.isEmpty()) {
                this.currentActivity = null;
            }
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        activityStack.remove(activity);
        if (activityStack.isEmpty()) {
            this.currentActivity = null;
        }
    }
}
