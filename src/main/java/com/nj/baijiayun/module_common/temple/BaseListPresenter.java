/*
 * Subclasses implement loadPage; refresh resets the counter to the first page and loads that page
 * again.
 */
package com.nj.baijiayun.module_common.temple;

import com.nj.baijiayun.module_common.mvp.BasePresenter;

/**
 * Presenter of a paged list: the page being shown and whether more pages follow, from responses
 * of type R.
 */
public abstract class BaseListPresenter<R> extends BasePresenter<PageView> {
    /** The first page's number. */
    public static final int FIRST_PAGE = 1;
    /**
     * Protected so that subclasses can move it on as pages load.
     */
    protected int page = FIRST_PAGE;

    public int getPage() {
        return page;
    }

    /** Loads the first page again. */
    public void refresh() {
        // Reset first so that this load, and any next page after it, count from 1.
        page = FIRST_PAGE;
        loadPage(page);
    }

    public abstract void loadPage(int page);
}
