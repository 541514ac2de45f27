/*
 * Handles the user-center data response for UserCenterPresenter. The subscription is registered
 * with the presenter through addDisposable. A successful response passes its data to the view's
 * showUserCenter. Failures are only logged, and pre-request and completion events do nothing.
 */
package com.nj.baijiayun.module_main.presenter;

import com.nj.baijiayun.logger.core.AppLogger;
import com.nj.baijiayun.module_common.base.BaseObserver;
import com.nj.baijiayun.module_main.bean.res.UserCenterResponse;
import com.nj.baijiayun.module_main.contract.UserCenterView;

class UserCenterCallback extends BaseObserver<UserCenterResponse> {
    final UserCenterPresenter presenter;

    UserCenterCallback(UserCenterPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSuccess(UserCenterResponse response) {
        ((UserCenterView) presenter.view).showUserCenter(response.getData());
    }

    @Override
    public void onFail(Exception e) {
        // On failure only the exception message is logged; the view is not updated, so it keeps
        // whatever it last showed.
        AppLogger.log("onFail--->" + e.getMessage());
    }

    @Override
    public void onPreRequest() {

    }

    @Override
    public void onSubscribe(io.reactivex.disposables.Disposable d) {
        presenter.addDisposable(d);
    }

    @Override
    public void onNext(UserCenterResponse response) {
        // An unsuccessful response is dropped here, so the view neither refreshes nor receives an
        // error.
        if (response.isSuccess()) onSuccess(response);
    }

    @Override
    public void onComplete() {

    }
}
