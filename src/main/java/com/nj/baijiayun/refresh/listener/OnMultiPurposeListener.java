/*
 * Gets the refresh and load-more starts, just as a plain OnRefreshLoadMoreListener does, plus each
 * component's finish with its success flag.
 */
package com.nj.baijiayun.refresh.listener;

import com.nj.baijiayun.refresh.api.RefreshFooter;
import com.nj.baijiayun.refresh.api.RefreshHeader;

/**
 * Told when the header or the footer has finished its work.
 */
public interface OnMultiPurposeListener extends OnRefreshLoadMoreListener {

    void onHeaderFinish(RefreshHeader header, boolean success);

    void onFooterFinish(RefreshFooter footer, boolean success);
}
