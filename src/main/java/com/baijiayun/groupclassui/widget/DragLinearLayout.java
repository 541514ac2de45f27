/*
 * Lets the user drag this layout by changing its translation, not its layout position.
 * onInterceptTouchEvent watches each gesture and takes it from the children once the finger moves
 * past the touch slop. onTouchEvent then moves the layout relative to where the press began,
 * clamped to the bounds from setDragParame. On release or cancel, the listener gets the resulting
 * left and top so the owner can store them as the real position.
 */
package com.baijiayun.groupclassui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * A LinearLayout (the drawing toolbar's frame) that the user drags around inside given bounds;
 * after a drag it reports its new left/top.
 */
public class DragLinearLayout extends LinearLayout {
    public interface OnUpdateLayoutParamsListener {
        void onUpdateLayoutParams(int nLeft, int nTop);
    }

    private int boundWidth;
    private int boundHeight;
    /**
     * The press point in screen coordinates and the translation at that moment. Each move is
     * measured from these, not from the previous event.
     */
    private float downRawX, downRawY, downTransX, downTransY;
    private boolean dragging;
    /**
     * The distance a finger may travel before the gesture counts as a drag, so a tap on a child
     * button stays a tap.
     */
    private final int touchSlop;
    private OnUpdateLayoutParamsListener onUpdateLayoutParamsListener;

    public DragLinearLayout(Context context) {
        this(context, null);
    }

    public DragLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** the size of the area the layout may be dragged in (its parent's width and height) */
    public void setDragParame(int boundWidth, int boundHeight) {
        this.boundWidth = boundWidth;
        this.boundHeight = boundHeight;
    }

    public void setOnUpdateLayoutParamsListener(OnUpdateLayoutParamsListener listener) {
        this.onUpdateLayoutParamsListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = ev.getRawX();
                downRawY = ev.getRawY();
                downTransX = getTranslationX();
                downTransY = getTranslationY();
                // Every new press starts as a possible tap for the children.
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // a sideways move that its row can scroll (the 1-to-1 bottom toolbar) is left to the row
                if ((Math.abs(ev.getRawX() - downRawX) > touchSlop && !getChildAt(0).canScrollHorizontally((int) (downRawX - ev.getRawX())))
                        || Math.abs(ev.getRawY() - downRawY) > touchSlop) {
                    dragging = true;
                }
                break;
            default:
                break;
        }
        // Returning true steals the gesture. The child receives a cancel, and the remaining moves
        // come to onTouchEvent using the press point recorded above.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = ev.getRawX();
                downRawY = ev.getRawY();
                downTransX = getTranslationX();
                downTransY = getTranslationY();
                // A press no child took lands here; returning true keeps the rest of the gesture
                // coming to this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Moving by the total offset from the press, not by each step, keeps rounding
                // errors from building up.
                moveBy(ev.getRawX() - downRawX, ev.getRawY() - downRawY);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (onUpdateLayoutParamsListener != null) {
                    // Reports the visible position, which is the layout position plus the
                    // translation. For example, a left of 100 with a translation of 30 reports
                    // 130.
                    onUpdateLayoutParamsListener.onUpdateLayoutParams((int) (getLeft() + getTranslationX()), (int) (getTop() + getTranslationY()));
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void moveBy(float dx, float dy) {
        float tx = downTransX + dx;
        float ty = downTransY + dy;
        // Keeps the visible left between 0 and boundWidth minus the width. With a bound of 1000, a
        // width of 200 and a left of 100, the translation is held between -100 and 700.
        if (boundWidth > 0) tx = Math.max(-getLeft(), Math.min(boundWidth - getWidth() - getLeft(), tx));
        // The same clamp on the vertical axis, using the top and boundHeight.
        if (boundHeight > 0) ty = Math.max(-getTop(), Math.min(boundHeight - getHeight() - getTop(), ty));
        setTranslationX(tx);
        setTranslationY(ty);
    }
}
