/*
 * Measures the layout again to exactly its current width and height and lays it out at its current
 * position, so its children are placed again while its own bounds stay the same.
 */
package com.nj.baijiyun.rnroot.widget;

import android.view.View;

class RelayoutRunnable implements Runnable {
    final ManagedRefreshLayout layout;

    RelayoutRunnable(ManagedRefreshLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.measure(
                View.MeasureSpec.makeMeasureSpec(layout.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(layout.getHeight(), View.MeasureSpec.EXACTLY));
        layout.layout(layout.getLeft(), layout.getTop(), layout.getRight(), layout.getBottom());
    }
}
