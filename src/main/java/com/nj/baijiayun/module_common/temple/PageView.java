/*
 * Makes the page-state methods required rather than optional, and adds loadFinish.
 */
package com.nj.baijiayun.module_common.temple;

import com.nj.baijiayun.module_common.mvp.BaseView;

/**
 * A page with a loading, a content and an error state, and a pull-to-refresh to end.
 */
public interface PageView extends BaseView {
    void showContentView();

    void showErrorDataView();

    void showLoadView();

    /**
     * success tells the page whether the load worked.
     */
    void loadFinish(boolean success);
}
