/*
 * Two RecyclerView helpers: one ends the touch gesture in progress, and one measures how far a
 * linear list has scrolled from its top.
 */
package com.nj.baijiayun.module_course.helper;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewUtils {
    /**
     * Dispatches a synthetic ACTION_CANCEL at (0, 0) timed now, so the view drops whatever press
     * or drag it was tracking.
     */
    public static void cancelTouch(RecyclerView recyclerView) {
        recyclerView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_CANCEL, 0, 0, 0));
    }

    /**
     * Needs a LinearLayoutManager. While item 0 is the first visible item, returns the pixels
     * scrolled past it; a top of -40 gives 40. Once item 0 scrolls out of view, returns
     * Integer.MAX_VALUE.
     */
    public static int getScrollOffset(RecyclerView chapterRv) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) chapterRv.getLayoutManager();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        View firstVisibleView = layoutManager.findViewByPosition(firstVisibleItemPosition);
        return firstVisibleItemPosition == 0 ? -firstVisibleView.getTop() : Integer.MAX_VALUE;
    }
}
