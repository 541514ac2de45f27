package com.nj.baijiyun.rnroot.widget;

import androidx.annotation.NonNull;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableMap;
import com.nj.baijiayun.refresh.SmartRefreshLayout;
import com.nj.baijiayun.refresh.a.i_2;
import com.nj.baijiayun.refresh.c.e_2;

/**
 * Turns the refresh layout's callbacks into "onLoadMore" (a) and "onRefresh" (b) events sent to JS
 * under the layout's React tag.
 */
class LoadRefreshListener implements e_2 {
    final SmartRefreshLayout layout;
    final RefreshManager manager;

    LoadRefreshListener(RefreshManager manager, SmartRefreshLayout layout) {
        this.manager = manager;
        this.layout = layout;
    }

    @Override
    public void a(@NonNull i_2 refreshLayout) {
        WritableMap event = Arguments.createMap();
        // The event map is empty; JS only receives the notification.
        manager.mEventEmitter.receiveEvent(layout.getId(),"onLoadMore",event);
    }

    @Override
    public void b(@NonNull i_2 refreshLayout) {
        WritableMap event = Arguments.createMap();
        manager.mEventEmitter.receiveEvent(layout.getId(),"onRefresh",event);
    }
}
