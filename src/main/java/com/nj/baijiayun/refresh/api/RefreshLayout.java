/*
 * The calls a caller uses to set up and drive the layout. Components, heights, switches, colours
 * and the listener come first. autoRefresh and autoLoadMore start work without a drag,
 * finishRefresh and finishLoadMore end it, and getState reports the current LoadState.
 */
package com.nj.baijiayun.refresh.api;

import android.view.View;
import android.view.ViewGroup;

import com.nj.baijiayun.refresh.constant.LoadState;
import com.nj.baijiayun.refresh.listener.OnRefreshLoadMoreListener;

/**
 * A pull-to-refresh / load-more layout; the setters return the layout so that they chain.
 */
public interface RefreshLayout {

    RefreshLayout setRefreshHeader(RefreshHeader header);

    RefreshLayout setRefreshFooter(RefreshFooter footer);

    RefreshLayout setRefreshContent(View content);

    /**
     * Heights in dp.
     */
    RefreshLayout setHeaderHeight(float heightDp);

    RefreshLayout setFooterHeight(float heightDp);

    RefreshLayout setEnableHeaderTranslationContent(boolean enabled);

    RefreshLayout setEnableFooterTranslationContent(boolean enabled);

    RefreshLayout setEnableAutoLoadMore(boolean enabled);

    RefreshLayout setEnableRefresh(boolean enabled);

    RefreshLayout setEnableLoadMore(boolean enabled);

    RefreshLayout setPrimaryColorsId(int... colorIds);

    RefreshLayout setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener listener);

    /**
     * In SmartRefreshLayout the flag also blocks pulls up and autoLoadMore.
     */
    RefreshLayout setNoMoreData(boolean noMoreData);

    RefreshLayout finishRefresh();

    RefreshLayout finishLoadMore();

    RefreshLayout finishLoadMore(int delayed, boolean success, boolean noMoreData);

    /**
     * In SmartRefreshLayout this returns false unless the layout is at rest and the feature is on.
     */
    boolean autoRefresh();

    boolean autoLoadMore();

    LoadState getState();

    ViewGroup getLayout();
}
