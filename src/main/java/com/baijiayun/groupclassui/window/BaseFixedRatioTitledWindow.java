/*
 * Keeps a titled window at the shape it was first given. setWindowLayoutParams records the
 * height-to-width ratio, and every later scaleTo is bent to that ratio before the base class
 * applies it. Until a ratio exists, resizing works as in the base class.
 */
package com.baijiayun.groupclassui.window;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Titled window whose size keeps the ratio of its first layout: a resize follows the wider of the
 * two drags and derives the other side from the ratio, within the minimum size and the parent.
 */
public abstract class BaseFixedRatioTitledWindow extends BaseTitledWindow {

    /**
     * Height divided by width of the window's first layout; 0 until setWindowLayoutParams.
     */
    protected float ratio;

    protected BaseFixedRatioTitledWindow(Context context) {
        super(context);
    }

    /**
     * Stores the initial size and position and takes the window's ratio from them.
     */
    public void setWindowLayoutParams(FrameLayout.LayoutParams params) {
        // MATCH_PARENT and WRAP_CONTENT are not positive, so such params leave ratio at 0 and
        // scaling stays free.
        if (params.width > 0 && params.height > 0) {
            ratio = (float) params.height / params.width;
        }
        view.setLayoutParams(params);
    }

    @Override
    public void scaleTo(int width, int height) {
        if (ratio <= 0) {
            super.scaleTo(width, height);
            return;
        }
        ViewGroup.LayoutParams current = view.getLayoutParams();
        // Without current params the old size equals the new one. Both changes are then 0, and the
        // width leads.
        int oldWidth = current == null ? width : current.width;
        int oldHeight = current == null ? height : current.height;
        // The side that changed more leads.
        if (Math.abs(width - oldWidth) * ratio >= Math.abs(height - oldHeight)) {
            height = (int) (width * ratio);
        } else {
            width = (int) (height / ratio);
        }
        // The minimums are applied next, each one also resetting the other side to keep the ratio.
        if (width < minWidth) {
            width = minWidth;
            height = (int) (width * ratio);
        }
        if (height < minHeight) {
            height = minHeight;
            width = (int) (height / ratio);
        }
        // The parent limits come last, so staying inside the parent wins over the minimum size. A
        // measured size of 0 means it is unknown and skips the check.
        if (measuredParentWidth > 0 && view.getLeft() + width > measuredParentWidth) {
            width = measuredParentWidth - view.getLeft();
            height = (int) (width * ratio);
        }
        if (measuredParentHeight > 0 && view.getTop() + height > measuredParentHeight) {
            height = measuredParentHeight - view.getTop();
            width = (int) (height / ratio);
        }
        super.scaleTo(width, height);
    }
}
