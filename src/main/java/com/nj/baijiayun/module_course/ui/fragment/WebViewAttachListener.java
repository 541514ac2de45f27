/*
 * Tracks whether the comment fragment's web view is attached to a window and writes that state
 * into the fragment's attached flag.
 */
package com.nj.baijiayun.module_course.ui.fragment;

import android.view.View;

import com.nj.baijiayun.logger.core.AppLogger;

class WebViewAttachListener implements View.OnAttachStateChangeListener {


    final CourseCommentFragment fragment;

    WebViewAttachListener(CourseCommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        AppLogger.log("getWebView onViewAttachedToWindow");

        // The flag is set before the call because the adjustment only runs once attached is true.
        fragment.attached = true;
        fragment.adjustPadWebViewSize();
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        AppLogger.log("getWebView onViewDetachedFromWindow");

        // Detaching only clears the flag and does not reset anything else.
        fragment.attached = false;
    }
}
