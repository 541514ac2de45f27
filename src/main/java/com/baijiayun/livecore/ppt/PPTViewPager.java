/*
 * Blocks pager swiping in three cases: touchLocked ignores touches, shapeTouchEnable leaves events
 * to the whiteboard pages, and at or past maxPageIndex swipes toward later pages are swallowed.
 * Callers keep currentPageIndex and maxPageIndex up to date.
 */
package com.baijiayun.livecore.ppt;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class PPTViewPager extends ViewPager {
    public PPTViewPager(Context context) {
        super(context);
    }

    public PPTViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public int mState;
    public boolean touchLocked;
    private boolean shapeTouchEnable = false;

    /**
     * Compared on every touch; below maxPageIndex the pager behaves normally.
     */
    public int currentPageIndex = 0;
    public int maxPageIndex = 0;

    public void setPageToMax(int maxIndex) {
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting leaves touches to the child pages.
        if (touchLocked) {
            return false;
        }
        boolean result;
        try {
            if (currentPageIndex < maxPageIndex) {
                if (shapeTouchEnable) {
                    result = false;
                } else {
                    result = super.onInterceptTouchEvent(ev);
                }
            } else {
                // 已到最大页：交给onTouchEvent处理，不拦截
                onTouchEvent(ev);
                result = false;
            }
        } catch (IllegalArgumentException e) {
            // Interception errors count as not intercepting, so the touch reaches the child.
            result = false;
        }
        return result;
    }

    private float rawX;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchLocked) {
            // Consuming every event keeps the pager still while locked.
            return true;
        }
        if (currentPageIndex < maxPageIndex) {
            boolean result;
            if (shapeTouchEnable) {
                result = false;
            } else {
                result = super.onTouchEvent(event);
            }
            return result;
        } else {
            // 已到最大页：向左滑动的事件直接消费，不再翻页
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // The down position is kept so later events can measure horizontal travel. From
                // down at 300, a move to 250 (-50) is consumed and blocked, while 350 (+50)
                // reaches the pager toward earlier pages.
                rawX = event.getRawX();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                if (event.getRawX() - rawX <= 0) {
                    return true;
                }
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                if (event.getRawX() - rawX <= 0) {
                    return true;
                }
            }
            boolean result;
            if (shapeTouchEnable) {
                result = false;
            } else {
                result = super.onTouchEvent(event);
            }
            return result;
        }
    }

    public void setShapeTouchEnable(boolean shapeTouchEnable) {
        this.shapeTouchEnable = shapeTouchEnable;
    }

}
