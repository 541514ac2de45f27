/*
 * Handles a login response on the reset-password screen. The presenter is held only as a
 * BasePresenter, so its view is cast to ResetPasswordView, and on success to Fragment as well; a
 * view of another type would fail at runtime. Success closes the loading view, logs in through
 * LoginHelper.handleLogin and clears the shared failure count. Failure closes it, toasts the
 * message, raises the count and may reveal the captcha.
 */
package com.nj.baijiayun.module_public.mvp.presenter;

import androidx.fragment.app.Fragment;

import com.nj.baijiayun.module_common.base.BaseObserver;
import com.nj.baijiayun.module_common.mvp.BasePresenter;
import com.nj.baijiayun.module_public.bean.response.LoginRes;
import com.nj.baijiayun.module_public.contract.ResetPasswordView;
import com.nj.baijiayun.module_public.helper.LoginHelper;
import com.nj.baijiayun.module_public.helper.LoginStateHelper;

import io.reactivex.disposables.Disposable;

/**
 * Like LoginObserver, for the password login: a success logs in with the returned data and no SMS
 * code.
 */
class ResetPasswordObserver extends BaseObserver<LoginRes> {
    final BasePresenter presenter;

    ResetPasswordObserver(BasePresenter mvpBasePresenter) {
        this.presenter = mvpBasePresenter;
    }

    @Override
    public void onSubscribe(Disposable disposable) {

        this.presenter.addDisposable(disposable);
    }

    @Override
    public void onNext(LoginRes res) {

        // A response with success false is routed to onFail with the server message, as in
        // LoginObserver.
        if (res.isSuccess())
            onSuccess(res);
        else
            onFail(new Exception(res.getMsg()));
    }

    @Override
    public void onSuccess(LoginRes res) {

        ((ResetPasswordView)this.presenter.view).closeLoadV();

        // Unlike LoginObserver, this passes only the activity and the returned data, with no SMS
        // code and no flag.
        LoginHelper.handleLogin(((Fragment)this.presenter.view).getActivity(), res.getData());

        LoginStateHelper.clearFailCount();
    }

    @Override
    public void onPreRequest() {

    }

    @Override
    public void onFail(Exception e) {

        ((ResetPasswordView)this.presenter.view).closeLoadV();

        ((ResetPasswordView)this.presenter.view).showToastMsg(e.getMessage());

        // The failure count is the same one in LoginStateHelper that the login screen reads, so
        // failures here also count toward its captcha.
        LoginStateHelper.addFailCount();

        // The count is raised before needCaptcha is checked, so the failure that reaches the limit
        // is the one that reveals the captcha.
        if (LoginStateHelper.needCaptcha())
            ((ResetPasswordView)this.presenter.view).updateCaptchaVisibility();
    }

    @Override
    public void onComplete() {

    }
}
