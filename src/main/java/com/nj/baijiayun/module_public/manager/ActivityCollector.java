/*
 * Lifecycle callbacks that add each activity to the ActivityStackManager singleton when it is
 * created and remove it when it is destroyed; every other step is left empty. Nothing happens
 * until an instance is registered with the Application.
 */
package com.nj.baijiayun.module_public.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.nj.baijiayun.basic.manager.ActivityStackManager;

/**
 * Keeps the activity stack ({@link ActivityStackManager}) in step with the activities' lives.
 */
public class ActivityCollector implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Adding here and removing only in onActivityDestroyed pairs each add with one remove over
        // the whole life of the activity, including while it is stopped.
        ActivityStackManager.getInstance().add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        ActivityStackManager.getInstance().remove(activity);
    }
}
