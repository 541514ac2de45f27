/*
 * Handles the reply to the SMS code request that LoginPresenter.sendLoginCode submits. onNext
 * splits each response on isSuccess. A failed response becomes an Exception carrying the server
 * message and goes through onFail, which toasts the message and stops the view's countdown. A
 * successful response needs no action, because the countdown keeps running.
 */
package com.nj.baijiayun.module_public.mvp.presenter;

import com.nj.baijiayun.module_common.base.BaseObserver;
import com.nj.baijiayun.module_common.base.BaseResponse;
import com.nj.baijiayun.module_public.contract.LoginView;

import io.reactivex.disposables.Disposable;

class CodeRequestObserver extends BaseObserver<BaseResponse> {
    final LoginPresenter presenter;

    CodeRequestObserver(LoginPresenter loginPresenter) {
        this.presenter = loginPresenter;
    }

    @Override
    public void onNext(BaseResponse response) {

        // A response with success false still arrives through onNext, so this check is what turns
        // it into the failure path.
        if (response.isSuccess())
            onSuccess(response);
        else
            onFail(new Exception(response.getMsg()));
    }

    @Override
    public void onSubscribe(Disposable disposable) {

        this.presenter.addDisposable(disposable);
    }

    /**
     * Stopping the countdown matches sendLoginCode, which also stops it when the phone number is
     * empty.
     */
    @Override
    public void onFail(Exception e) {

        ((LoginView) this.presenter.view).showToastMsg(e.getMessage());

        ((LoginView) this.presenter.view).stopCountDown();
    }

    @Override
    public void onPreRequest() {

    }

    @Override
    public void onSuccess(BaseResponse response) {

    }

    @Override
    public void onComplete() {

    }
}
