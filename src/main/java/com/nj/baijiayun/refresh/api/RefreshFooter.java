package com.nj.baijiayun.refresh.api;

/**
 * The view pulled up below the content to load more.
 */
public interface RefreshFooter extends RefreshInternal {

    /**
     * Shows or hides the "no more data" state; returns whether the footer supports it.
     */
    boolean setNoMoreData(boolean noMoreData);
}
