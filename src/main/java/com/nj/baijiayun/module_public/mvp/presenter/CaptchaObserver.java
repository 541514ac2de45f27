/*
 * Shows the captcha fetched by LoginPresenter.loadCaptcha on the login view. Each subscription is
 * registered with the presenter so it can be disposed with it, and the response data is passed to
 * showCaptcha; onFail does nothing here.
 */
package com.nj.baijiayun.module_public.mvp.presenter;

import com.nj.baijiayun.module_common.base.BaseSimpleObserver;
import com.nj.baijiayun.module_public.bean.response.CaptchaResponse;
import com.nj.baijiayun.module_public.contract.LoginView;

import io.reactivex.disposables.Disposable;

class CaptchaObserver extends BaseSimpleObserver<CaptchaResponse> {
    final LoginPresenter presenter;

    CaptchaObserver(LoginPresenter loginPresenter) {
        this.presenter = loginPresenter;
    }

    @Override
    public void onSuccess(CaptchaResponse response) {

        ((LoginView) this.presenter.view).showCaptcha(response.getData());
    }

    @Override
    public void onSubscribe(Disposable disposable) {

        // Registering the disposable with the presenter ties this request's lifetime to the
        // presenter.
        this.presenter.addDisposable(disposable);
    }

    @Override
    public void onFail(Exception e) {

    }
}
