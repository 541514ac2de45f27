/*
 * Finishes an SMS-code login for LoginPresenter. onNext sends each LoginRes to onSuccess or onFail
 * according to isSuccess. Both paths first close the loading view that login opened. Success hands
 * the login data to LoginHelper and clears the shared failure count in LoginStateHelper. Failure
 * shows the message, raises that count and may reveal the captcha, which changes what
 * LoginPresenter.login checks and sends next time.
 */
package com.nj.baijiayun.module_public.mvp.presenter;

import androidx.fragment.app.Fragment;

import com.nj.baijiayun.module_common.base.BaseObserver;
import com.nj.baijiayun.module_public.bean.response.LoginRes;
import com.nj.baijiayun.module_public.contract.LoginView;
import com.nj.baijiayun.module_public.helper.LoginHelper;
import com.nj.baijiayun.module_public.helper.LoginStateHelper;

import io.reactivex.disposables.Disposable;

class LoginObserver extends BaseObserver<LoginRes> {
    final LoginPresenter presenter;

    LoginObserver(LoginPresenter loginPresenter) {
        this.presenter = loginPresenter;
    }

    @Override
    public void onSubscribe(Disposable disposable) {

        this.presenter.addDisposable(disposable);
    }

    @Override
    public void onNext(LoginRes res) {

        // A failed response carries its message in getMsg, which is wrapped so that onFail can
        // toast it.
        if (res.isSuccess())
            onSuccess(res);
        else
            onFail(new Exception(res.getMsg()));
    }

    @Override
    public void onSuccess(LoginRes res) {

        ((LoginView) this.presenter.view).closeLoadV();

        // The presenter's view must be a Fragment for this cast, and it supplies the host
        // activity. The SMS code is read from the view again here, and the last argument is passed
        // as false.
        LoginHelper.handleLoginWithReferral(
                ((Fragment) this.presenter.view).getActivity(),
                res.getData(),
                ((LoginView) this.presenter.view).getCode(),
                false);

        // Resetting the shared failure count on success gives the next login attempt a fresh
        // count.
        LoginStateHelper.clearFailCount();
    }

    @Override
    public void onPreRequest() {

    }

    @Override
    public void onFail(Exception e) {

        ((LoginView)this.presenter.view).closeLoadV();

        ((LoginView) this.presenter.view).showToastMsg(e.getMessage());

        // count the failure and show the captcha once it is required
        LoginStateHelper.addFailCount();

        // needCaptcha is read after the increment, so the failure that reaches the limit is the
        // one that reveals the captcha.
        if (LoginStateHelper.needCaptcha())
            ((LoginView) this.presenter.view).updateCaptchaVisibility();
    }

    @Override
    public void onComplete() {

    }
}
