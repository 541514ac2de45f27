/*
 * Handles the bottom-tab request started by MainDataLoader.initTabs. On success it wraps the
 * returned tabs in a HomeBottomTabHelperBean and stores it in ConfigManager under bottom_nav_key.
 * It then passes a HomeTabInitTask to a new b_2 instance and calls that instance's no-argument
 * a(). On failure it only shows a toast.
 */
package com.nj.baijiayun.module_main.home;

import com.nj.baijiayun.basic.utils.ToastUtils;
import com.nj.baijiayun.module_common.base.ApiCallback;
import com.nj.baijiayun.module_common.base.BaseResponse;
import com.nj.baijiayun.module_main.bean.HomeBottomTabHelperBean;
import com.nj.baijiayun.module_main.bean.HomeBottomTabWrapperBean;
import com.nj.baijiayun.module_public.helper.config.ConfigManager;

final class HomeTabSubscriber extends ApiCallback<BaseResponse<HomeBottomTabWrapperBean>> {

    /**
     * No tabs are stored and startup init does not run; the user is told, and the next heartbeat
     * asks again.
     */
    @Override
    public void onFailure(Exception e) {
        ToastUtils.show("加载底部导航失败");
    }

    @Override
    public void onNext(BaseResponse<HomeBottomTabWrapperBean> data) {
        HomeBottomTabHelperBean tabHelperBean = new HomeBottomTabHelperBean(data.getData().getTabs());
        ConfigManager.getInstance().put("bottom_nav_key", tabHelperBean);
        org.jay.launchstarter.b_2 dispatcher = new org.jay.launchstarter.b_2();
        dispatcher.a(new HomeTabInitTask(HomeTabSubscriber.this));
        dispatcher.a();
    }
}
