/*
 * Observer for the home banner request. On success it switches the view to content and shows the
 * banners. On failure it shows an error page only when refresh showed a loading view, and always
 * toasts the message.
 */
package com.nj.baijiayun.module_main.presenter;

import com.nj.baijiayun.module_common.base.BaseObserver;
import com.nj.baijiayun.module_main.bean.res.HomeBannerResponse;

import io.reactivex.disposables.Disposable;

class HomeBannerCallback extends BaseObserver<HomeBannerResponse> {
    final HomePresenterImpl presenter;

    HomeBannerCallback(HomePresenterImpl homePresenter) {
        presenter = homePresenter;
    }

    @Override
    public void onSuccess(HomeBannerResponse data) {
        presenter.view.showContentView();
        presenter.view.showBanners(data.getData());
    }

    @Override
    public void onSubscribe(Disposable d) {
        presenter.addDisposable(d);
    }

    @Override
    public void onFail(Exception ex) {
        // loadingShown is set by HomePresenterImpl.refresh; after a refresh without the loading
        // view, existing content stays and only the toast appears.
        if (presenter.loadingShown) {
            presenter.view.showErrorDataView();
        }
        presenter.view.showToastMsg(ex.getMessage());
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onComplete() {

    }
}
