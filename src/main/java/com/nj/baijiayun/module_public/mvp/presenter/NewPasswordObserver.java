/*
 * Request observer tied to a ResetPasswordPresenter: it gives its subscription to the presenter's
 * disposables, and on an answer it first closes the view's loading state, then either logs in and
 * finishes or shows the error.
 */
package com.nj.baijiayun.module_public.mvp.presenter;

import android.app.Activity;

import com.nj.baijiayun.module_common.base.BaseObserver;
import com.nj.baijiayun.module_public.bean.response.LoginRes;
import com.nj.baijiayun.module_public.contract.account.ForgetPwdView;
import com.nj.baijiayun.module_public.helper.LoginHelper;

import io.reactivex.disposables.Disposable;

/**
 * Handles the reset answer: a success logs in with the returned data and closes the reset screen; a
 * failure shows the message.
 */
class NewPasswordObserver extends BaseObserver<LoginRes> {
    final ResetPasswordPresenter presenter;

    NewPasswordObserver(ResetPasswordPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSubscribe(Disposable disposable) {
        // The presenter keeps the subscription, which ties the request's disposal to the presenter
        // rather than to this observer.
        presenter.addDisposable(disposable);
    }

    @Override
    public void onSuccess(LoginRes res) {
        ForgetPwdView view = presenter.view;
        view.closeLoadV();
        // The view is cast to Activity, so it must be one; any other ForgetPwdView implementation
        // throws ClassCastException here.
        Activity activity = (Activity) view;
        LoginHelper.handleLogin(activity, res.getData());
        activity.finish();
    }

    @Override
    public void onFail(Exception e) {
        presenter.view.closeLoadV();
        presenter.view.showToastMsg(e.getMessage());
    }
}
