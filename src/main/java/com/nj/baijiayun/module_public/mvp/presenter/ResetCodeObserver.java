/*
 * Observer for a ResetPasswordPresenter request that gives its subscription to the presenter's
 * disposables. On failure it shows the exception message as a toast and ends the view's countdown.
 */
package com.nj.baijiayun.module_public.mvp.presenter;

import com.nj.baijiayun.module_common.base.BaseObserver;
import com.nj.baijiayun.module_common.base.BaseResponse;

import io.reactivex.disposables.Disposable;

/**
 * Observer for the reset SMS-code request; a failure shows the message and ends the countdown.
 */
class ResetCodeObserver extends BaseObserver<BaseResponse> {
    final ResetPasswordPresenter presenter;

    ResetCodeObserver(ResetPasswordPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        presenter.addDisposable(disposable);
    }

    /**
     * Success leaves the view as it is, with its countdown still running.
     */
    @Override
    public void onSuccess(BaseResponse response) {
    }

    @Override
    public void onFail(Exception e) {
        presenter.view.showToastMsg(e.getMessage());
        presenter.view.endCountDown();
    }
}
