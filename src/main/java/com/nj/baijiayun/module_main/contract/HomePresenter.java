/*
 * Abstract home-screen presenter contract: refresh reloads the page content, optionally behind a
 * loading view, and loadData fetches the unread message count.
 */
package com.nj.baijiayun.module_main.contract;

import com.nj.baijiayun.module_common.mvp.BasePresenter;

public abstract class HomePresenter extends BasePresenter<HomeView> {
    /**
     * 加载首页数据
     *
     * @param shouldShowLoading 是否显示加载
     */
    abstract public void refresh(boolean shouldShowLoading);

    /**
     * 获取未读信息条数
     */
    abstract public void loadData();
}
