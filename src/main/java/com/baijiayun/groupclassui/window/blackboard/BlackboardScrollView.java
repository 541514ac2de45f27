/*
 * A ScrollView whose touch scrolling can be switched off, for example while a pen draws on its
 * content.
 */
package com.baijiayun.groupclassui.window.blackboard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * The blackboard's scroll view; scrolling by touch can be switched off while drawing.
 */
public class BlackboardScrollView extends ScrollView {
    private boolean scrollEnable = true;

    public BlackboardScrollView(Context context) {
        super(context);
    }

    public BlackboardScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollEnable(boolean scrollEnable) {
        this.scrollEnable = scrollEnable;
    }

    public boolean isScrollEnable() {
        return scrollEnable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With scrolling off it never intercepts, so every gesture goes straight to the child; the
        // && skips super entirely in that case.
        return scrollEnable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Returning false also declines any touch that reaches the view itself.
        return scrollEnable && super.onTouchEvent(ev);
    }
}
