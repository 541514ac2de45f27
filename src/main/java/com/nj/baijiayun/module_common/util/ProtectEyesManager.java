/*
 * A single instance registered as activity lifecycle callbacks: each time an activity starts, it
 * adds or removes the mask to match the current mode. enable and disable change the mode and
 * update the given activity at once. setMode and setMaskColor on their own reach an activity only
 * when it next starts.
 */
package com.nj.baijiayun.module_common.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Eye protection: while on (mode not 0), every activity gets a coloured, click-through mask over its
 * content.
 */
public final class ProtectEyesManager implements Application.ActivityLifecycleCallbacks {
    private static final ProtectEyesManager INSTANCE = new ProtectEyesManager();
    /**
     * Marks the mask view so it can be found again, which keeps it from being added twice and lets
     * disable remove it.
     */
    private static final String MASK_TAG = "protect_eyes_mask";
    /**
     * 0 means off; any other value means on.
     */
    private int mode;
    /**
     * Until setMaskColor is called this is 0, which Android draws as fully transparent.
     */
    private int maskColor;

    private ProtectEyesManager() {
    }

    public static ProtectEyesManager getInstance() {
        return INSTANCE;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setMaskColor(int color) {
        maskColor = color;
    }

    public int getMode() {
        return mode;
    }

    public void init(Application app) {
        // Registers the callbacks; without this call, only enable and disable act on activities.
        app.registerActivityLifecycleCallbacks(this);
    }

    /** Turns protection on and masks the activity. */
    public void enable(Activity activity) {
        // An existing non-zero mode is kept; only an off mode is turned into 1.
        if (mode == 0) mode = 1;
        addMask(activity);
    }

    /** Turns protection off and unmasks the activity. */
    public void disable(Activity activity) {
        mode = 0;
        ViewGroup content = activity.findViewById(android.R.id.content);
        View mask = content == null ? null : content.findViewWithTag(MASK_TAG);
        if (mask != null) content.removeView(mask);
    }

    private void addMask(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Nothing happens when there is no content view or when the mask is already there.
        if (content == null || content.findViewWithTag(MASK_TAG) != null) return;
        View mask = new View(activity);
        mask.setTag(MASK_TAG);
        mask.setBackgroundColor(maskColor);
        // Not clickable, so touches pass through to the content; because it is added last, it
        // draws above the content.
        mask.setClickable(false);
        content.addView(mask, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Syncs the activity on every start, so a change made on another screen shows when the
        // user returns here.
        if (mode != 0) addMask(activity);
        else disable(activity);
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
    }
}
