/*
 * Lets the layout ask the content view whether a drag at its top or its end should be taken as a
 * pull.
 */
package com.nj.baijiayun.refresh.api;

import android.view.View;

/**
 * The scrolling content inside the layout.
 */
public interface RefreshContent {

    View getView();

    /**
     * True when the content is scrolled to its top, so a pull down refreshes.
     */
    boolean canRefresh();

    /**
     * True when the content is scrolled to its end, so a pull up loads more.
     */
    boolean canLoadMore();
}
