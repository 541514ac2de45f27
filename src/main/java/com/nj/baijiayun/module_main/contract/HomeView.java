/*
 * Home screen view contract; the presenter feeds it banners, navigation entries, one mixed list of
 * channel headers followed by their items, and an unread count.
 */
package com.nj.baijiayun.module_main.contract;

import com.nj.baijiayun.module_common.temple.PageView;
import com.nj.baijiayun.module_main.bean.NavBean;
import com.nj.baijiayun.module_main.bean.NewBannerBean;

import java.util.List;

public interface HomeView extends PageView{
    void showBanners(List<NewBannerBean> bean);

    void showNavs(List<NavBean> beans);

    void showHomeList(List<Object> homeBeans);

    void showUnreadCount(int count);
}
