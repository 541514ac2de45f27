/*
 * Ends a load-more cycle of a SmartRefreshLayout by reading and writing its package-visible state.
 * While loading with a footer and content, it switches to the finished state and lets the footer
 * finish and report a delay. It then informs the listener and posts a SpinnerRunnable that moves
 * the spinner by a computed offset. Otherwise it can only mark that no more data remains.
 */
package com.nj.baijiayun.refresh;

import android.util.Log;
import android.view.MotionEvent;

import com.nj.baijiayun.refresh.api.RefreshFooter;
import com.nj.baijiayun.refresh.constant.LoadState;

class FinishLoadMoreTask implements Runnable {
    final boolean success;
    final boolean holdFooter;
    final SmartRefreshLayout refreshLayout;

    FinishLoadMoreTask(SmartRefreshLayout refreshLayout, boolean success, boolean needHoldFooter) {
        this.refreshLayout = refreshLayout;
        this.success = success;
        this.holdFooter = needHoldFooter;
    }

    @Override
    public void run() {
        Log.d("needHoldFooter", "mSpinner---finishLoadMore" + refreshLayout.mState);
        if (refreshLayout.mState == LoadState.Loading && refreshLayout.mRefreshFooter != null && refreshLayout.mRefreshContent != null) {
            refreshLayout.notifyStateChanged(LoadState.LoadFinish);
            final int delayed = refreshLayout.mRefreshFooter.onFinish(refreshLayout, success);//传入false表示刷新失败
            if (refreshLayout.mOnMultiPurposeListener != null && refreshLayout.mRefreshFooter instanceof RefreshFooter)
                refreshLayout.mOnMultiPurposeListener.onFooterFinish((RefreshFooter) refreshLayout.mRefreshFooter, success);
            // A delay of Integer.MAX_VALUE leaves the spinner where it is and posts nothing.
            if (delayed < Integer.MAX_VALUE) {
                // The footer is held only when the caller asks, the layout allows it, the spinner
                // is pulled up (negative) and the content can still load more.
                boolean needHoldFooter = (holdFooter && refreshLayout.mEnableFooterFollowWhenLoadFinished && refreshLayout.mSpinner < 0 && refreshLayout.mRefreshContent.canLoadMore());
                // Example: a spinner of -150 with a held footer of height 100 gives -150 -
                // max(-150, -100) = -50, so the spinner retracts to -100 and the footer stays
                // shown. Without holding, the offset is the full -150.
                int offset = refreshLayout.mSpinner - (needHoldFooter ? Math.max(refreshLayout.mSpinner, -refreshLayout.mFooterHeight) : 0);
                Log.d("needHoldFooter", "mSpinner---" + refreshLayout.mSpinner + "--mFooterHeight----" + refreshLayout.mFooterHeight);
                if (refreshLayout.mIsBeingDragged || refreshLayout.mNestedInProgress) {
                    if (refreshLayout.mIsBeingDragged) {
                        refreshLayout.mTouchY = refreshLayout.mLastTouchY;
                        refreshLayout.mIsBeingDragged = false;
                        refreshLayout.mTouchSpinner = refreshLayout.mSpinner - offset;
                    }
                    long now = System.currentTimeMillis();
                    // A live gesture is restarted from the new position. The fake down event sits
                    // two touch slops beyond the move point.
                    refreshLayout.dispatchDownEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, refreshLayout.mLastTouchX, refreshLayout.mLastTouchY + offset + refreshLayout.mTouchSlop * 2, 0));
                    refreshLayout.dispatchMoveEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, refreshLayout.mLastTouchX, refreshLayout.mLastTouchY + offset, 0));
                    if (refreshLayout.mNestedInProgress) {
                        refreshLayout.mTotalUnconsumed = 0;
                    }
                }
                // The footer's delay applies only while the spinner is negative; otherwise the
                // runnable is posted at once.
                refreshLayout.postDelayed(new SpinnerRunnable(this, offset), refreshLayout.mSpinner < 0 ? delayed : 0);
            }
        } else {
            // When the layout is not loading, a request to hold the footer becomes a no-more-data
            // state instead.
            if (holdFooter) {
                refreshLayout.setNoMoreData(true);
            }
        }
    }
}
