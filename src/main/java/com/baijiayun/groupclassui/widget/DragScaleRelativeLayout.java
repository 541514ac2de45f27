/*
 * Frame of a titled window that decides, when a press begins, whether it scales the window or goes
 * to the content. The thresholds come from setDragThreshold. Only a press in the bottom-right
 * corner, on the visible scale icon, is taken from the children; the window's touch handling then
 * treats it as a scale.
 */
package com.baijiayun.groupclassui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.baijiayun.groupclassui.R;

/**
 * Frame of a titled window: a press near its bottom-right corner starts scaling instead of
 * dragging.
 */
public class DragScaleRelativeLayout extends RelativeLayout {
    /**
     * Stored here only for others to read through getDragThreshold; this view never uses it
     * itself.
     */
    private int dragThreshold;
    private int scaleThreshold;

    public DragScaleRelativeLayout(Context context) {
        super(context);
    }

    public DragScaleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param dragThreshold  the part of the window (px) that must stay inside its parent when dragged
     * @param scaleThreshold the size (px) of the bottom-right corner area that scales the window
     */
    public void setDragThreshold(int dragThreshold, int scaleThreshold) {
        this.dragThreshold = dragThreshold;
        this.scaleThreshold = scaleThreshold;
    }

    public int getDragThreshold() {
        return dragThreshold;
    }

    /** whether a press (in this view's coordinates) falls in the bottom-right scale corner */
    public boolean isDownActionInScaleThreshold(MotionEvent event) {
        // The corner is a square scaleThreshold pixels wide. For a 300×200 window with a threshold
        // of 40, a press counts when x is at least 260 and y at least 160.
        return event.getX() >= getWidth() - scaleThreshold && event.getY() >= getHeight() - scaleThreshold;
    }

    /**
     * a press on the scale handle goes to the window, not to the content under it; elsewhere in the
     * corner a footer button (a document's remarks) keeps its press
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View handle = findViewById(R.id.window_titled_scale_icon);
        // Takes the gesture only at its first press, only when a corner size is set, and only
        // inside the corner. If there is a scale icon, it must be visible and the press must lie
        // right of and below the icon's top-left. A hidden icon, or a press beside it such as on a
        // footer button, leaves the press with the content.
        if (ev.getAction() == MotionEvent.ACTION_DOWN && scaleThreshold > 0 && isDownActionInScaleThreshold(ev)
                && (handle == null || handle.getVisibility() == VISIBLE && ev.getX() >= handle.getLeft() && ev.getY() >= handle.getTop())) return true;
        return super.onInterceptTouchEvent(ev);
    }
}
