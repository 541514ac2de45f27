/*
 * Used as the one listener RefreshManager attaches to each refresh layout, and it reaches JS
 * through the manager's mEventEmitter field. In the shown code, a refresh or load-more state is
 * ended only by RefreshManager's FINISH_LOADING command.
 */
package com.nj.baijiyun.rnroot.widget;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.nj.baijiayun.refresh.SmartRefreshLayout;
import com.nj.baijiayun.refresh.api.RefreshLayout;
import com.nj.baijiayun.refresh.listener.OnRefreshLoadMoreListener;

/**
 * Turns the refresh layout's callbacks into "onLoadMore" and "onRefresh" events sent to JS
 * under the layout's React tag.
 */
class LoadRefreshListener implements OnRefreshLoadMoreListener {
    final SmartRefreshLayout layout;
    final RefreshManager manager;

    LoadRefreshListener(RefreshManager manager, SmartRefreshLayout layout) {
        this.manager = manager;
        this.layout = layout;
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // The payload is empty; JS tells which layout fired only from the tag sent with the event.
        WritableMap event = Arguments.createMap();
        manager.mEventEmitter.receiveEvent(layout.getId(),"onLoadMore",event);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        WritableMap event = Arguments.createMap();
        manager.mEventEmitter.receiveEvent(layout.getId(),"onRefresh",event);
    }
}
