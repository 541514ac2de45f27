/*
 * Catches IllegalArgumentException from the pager's intercept step and then declines to intercept,
 * so the touch passes on to the child picture view instead of crashing the pager.
 */
package com.baijiayun.groupclassui.chat.preview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * The pager of the chat picture viewer. A zoomed picture's multi-touch can reach the pager with a
 * pointer it does not know, which it must not fail on.
 */
public class ChatPicturePreviewViewPager extends ViewPager {
    public ChatPicturePreviewViewPager(Context context) {
        super(context);
    }

    public ChatPicturePreviewViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // Returning false leaves the gesture with the child view.
            return false;
        }
    }
}
