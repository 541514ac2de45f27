/*
 * Callback a Task invokes from complete(), on the UI thread when the task holds an activity.
 */
package com.nj.baijiayun.module_main.startup;

public interface OnTaskCompleteListener {
    void onComplete();
}
