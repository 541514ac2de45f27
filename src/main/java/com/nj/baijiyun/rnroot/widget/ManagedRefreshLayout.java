/*
 * Follows every layout request with a posted RelayoutRunnable, which measures the view again and
 * lays it out at its current bounds on a later turn of the message queue.
 */
package com.nj.baijiyun.rnroot.widget;

import android.content.Context;

import com.nj.baijiayun.refresh.SmartRefreshLayout;

class ManagedRefreshLayout extends SmartRefreshLayout {
    private final Runnable relayoutRunnable = new RelayoutRunnable(this);
    final RefreshManager manager;

    ManagedRefreshLayout(RefreshManager manager, Context context) {
        super(context);
        this.manager = manager;
    }


    @Override
    public void requestLayout() {
        super.requestLayout();
        post(relayoutRunnable);
    }
}
