package com.nj.baijiayun.module_common.temple;

import com.nj.baijiayun.module_common.mvp.BaseView;

/**
 * A page with loading, content, empty and error states, and a list that refreshes and loads more.
 */
public interface PageView extends BaseView {
    void showLoadView();

    void showContentView();

    void showNoDataView();

    void showErrorDataView();

    /** The refresh or load-more ended; hasMore tells whether more pages follow. */
    void loadFinish(boolean hasMore);
}
