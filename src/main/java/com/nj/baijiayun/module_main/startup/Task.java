/*
 * Base startup task. Subclasses implement run and call complete when done, which marks the task
 * completed and notifies its single listener. The listener is posted to the UI thread when an
 * activity is set; prepare is an optional no-op hook.
 */
package com.nj.baijiayun.module_main.startup;

import android.app.Activity;

public abstract class Task {

    private boolean completed;
    private OnTaskCompleteListener listener;
    protected Activity activity;

    public Task setListener(OnTaskCompleteListener completeListener) {
        this.listener = completeListener;
        return this;
    }

    public boolean isCompleted() {
        return completed;
    }

    public void complete() {
        this.completed = true;
        if (getListener() != null) {
            if (activity != null) {
                // runOnUiThread runs the callback at once when already on the UI thread and
                // otherwise posts it.
                activity.runOnUiThread(() -> getListener().onComplete());
            } else {
                getListener().onComplete();
            }
        }
    }

    public OnTaskCompleteListener getListener() {
        return listener;
    }

    public void prepare() {

    }
    public Task(Activity activity) {
        this.activity=activity;
    }

    public Task() {

    }

    public abstract void run();
}
