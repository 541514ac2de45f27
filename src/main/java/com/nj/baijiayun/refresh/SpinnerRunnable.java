/*
 * Reads the layout and the hold flag from the FinishLoadMoreTask it was built with. The spinner
 * moves by offset, not to a fixed value.
 */
package com.nj.baijiayun.refresh;

import com.nj.baijiayun.refresh.constant.LoadState;

/**
 * Last step of finishing a load-more: moves the spinner back by offset (a held footer stays in
 * view), then returns the layout to rest; a finish with no more data marks the footer so.
 */
class SpinnerRunnable implements Runnable {
    private final FinishLoadMoreTask task;
    private final int offset;

    SpinnerRunnable(FinishLoadMoreTask task, int offset) {
        this.task = task;
        this.offset = offset;
    }

    @Override
    public void run() {
        SmartRefreshLayout layout = task.refreshLayout;
        // With spinner -180 and offset -180 the spinner ends at 0; with offset 0 it stays at -180.
        layout.moveSpinner(layout.mSpinner - offset);
        layout.notifyStateChanged(LoadState.None);
        if (task.holdFooter) {
            layout.setNoMoreData(true);
        }
    }
}
