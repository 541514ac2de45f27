/*
 * Handles the sign-in info response for UserCenterPresenter. The subscription is registered
 * through the presenter's addDisposable. A successful response pushes the sign flag and the total
 * integral to the presenter's view, cast to UserCenterView. Failures and pre-request events are
 * ignored.
 */
package com.nj.baijiayun.module_main.presenter;

import com.nj.baijiayun.module_common.base.BaseSimpleObserver;
import com.nj.baijiayun.module_main.bean.res.SignResponse;
import com.nj.baijiayun.module_main.contract.UserCenterView;

class SignCallback extends BaseSimpleObserver<SignResponse> {
    final UserCenterPresenter presenter;

    SignCallback(UserCenterPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSubscribe(io.reactivex.disposables.Disposable d) {
        presenter.addDisposable(d);
    }

    @Override
    public void onSuccess(SignResponse response) {
        ((UserCenterView) presenter.view).showLoading(response.getData().isSign());
        ((UserCenterView) presenter.view).showTotalIntegral(response.getData().getTotalIntegral());
    }

    @Override
    public void onFail(Exception e) {

    }

    @Override
    public void onPreRequest() {

    }

    @Override
    public void onNext(SignResponse response) {
        // Responses that are not successful stop here without reaching onSuccess or onFail.
        if (response.isSuccess()) onSuccess(response);
    }
}
