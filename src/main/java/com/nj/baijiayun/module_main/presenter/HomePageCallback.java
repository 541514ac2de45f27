/*
 * Observer for the home page sections request. On success it flattens the response with
 * HomePresenterImpl.buildHomeList and hands the mixed header and item list to the view. On failure
 * it ends the view's loading with loadFinish(false) and toasts the error message.
 */
package com.nj.baijiayun.module_main.presenter;

import com.nj.baijiayun.module_common.base.BaseObserver;
import com.nj.baijiayun.module_main.bean.res.HomePageResponse;

import io.reactivex.disposables.Disposable;

class HomePageCallback extends BaseObserver<HomePageResponse> {
    final HomePresenterImpl presenter;
    HomePageCallback(HomePresenterImpl homePresenter){
        presenter=homePresenter;
    }
    @Override
    public void onSuccess(HomePageResponse data) {
        presenter.view.showContentView();
        presenter.view.showHomeList(presenter.buildHomeList(data.getData()));
    }

    @Override
    public void onSubscribe(Disposable d) {
        presenter.addDisposable(d);
    }

    @Override
    public void onFail(Exception ex) {
        presenter.view.loadFinish(false);
        presenter.view.showToastMsg(ex.getMessage());
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onComplete() {

    }
}
