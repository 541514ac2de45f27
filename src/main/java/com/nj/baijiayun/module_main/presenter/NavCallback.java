/*
 * Response observer for the home navigation request that passes the nav list to the view on
 * success and does nothing on failure.
 */
package com.nj.baijiayun.module_main.presenter;

import com.nj.baijiayun.module_common.base.BaseResponse;
import com.nj.baijiayun.module_common.base.BaseResponseObserver;
import com.nj.baijiayun.module_main.bean.NavBean;

import java.util.List;

class NavCallback extends BaseResponseObserver<BaseResponse<List<NavBean>>>{
    final HomePresenterImpl presenter;

    NavCallback(HomePresenterImpl homePresenter){
        presenter=homePresenter;
    }

    @Override
    public void onSuccess(BaseResponse<List<NavBean>> data) {
        presenter.view.showNavs(data.getData());
    }

    @Override
    public void onFail(Exception ex) {

    }
}
