/*
 * Both header and footer implement it. The layout calls onStateChanged on every state change,
 * passes on the colours set on it, and after a refresh waits the time onFinish returns.
 */
package com.nj.baijiayun.refresh.api;

import android.view.View;

import com.nj.baijiayun.refresh.constant.LoadState;

/**
 * What the layout asks of a header or footer.
 */
public interface RefreshInternal {

    View getView();

    void setPrimaryColors(int... colors);

    void onStateChanged(RefreshLayout refreshLayout, LoadState oldState, LoadState newState);

    /**
     * The work is done; returns how long, in ms, the finish animation runs before the layout moves
     * back (Integer.MAX_VALUE: the component moves it back itself).
     */
    int onFinish(RefreshLayout refreshLayout, boolean success);
}
