/*
 * Holds a progress bar and an error line over a content view, and shows exactly one of them at a
 * time. The show method is the only place visibility changes, and it also records the state. The
 * content may be attached after construction: a state chosen earlier is then applied to it.
 */
package com.nj.baijiayun.module_public.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Wraps a page's content and shows one of its states: loading, the content, or an error line.
 */
public class StatusView extends FrameLayout {
    public static final int LOADING = 0;
    public static final int CONTENT = 1;
    public static final int ERROR = 2;
    private final ProgressBar loading;
    private final TextView error;
    private View content;
    /**
     * Starts as CONTENT, so a page shows its content until showLoading or showError is called.
     */
    private int state = CONTENT;

    public StatusView(Context context) {
        super(context);
        loading = new ProgressBar(context);
        addView(loading, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        error = new TextView(context);
        error.setText("加载失败");
        addView(error, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        show(CONTENT);
    }

    public void setContent(View view) {
        content = view;
        // The content is inserted at index 0, below the loading and error views. show(state) then
        // gives it the visibility of the current state.
        addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        show(state);
    }

    public int getState() {
        return state;
    }

    public void showLoading() {
        show(LOADING);
    }

    public void showContent() {
        show(CONTENT);
    }

    public void showError() {
        show(ERROR);
    }

    private void show(int s) {
        state = s;
        loading.setVisibility(s == LOADING ? VISIBLE : GONE);
        error.setVisibility(s == ERROR ? VISIBLE : GONE);
        // The null check lets a state be set before setContent has been called.
        if (content != null) content.setVisibility(s == CONTENT ? VISIBLE : GONE);
    }
}
