/*
 * Drives the SMS-code login screen through the injected AccountApi. login checks the phone, the
 * code and, when LoginStateHelper says so, the captcha. It then opens a loading view and submits
 * one of two login calls to LoginObserver. sendLoginCode and loadCaptcha submit their requests to
 * CodeRequestObserver and CaptchaObserver. Each observer reports back through this presenter's
 * view and addDisposable.
 */
package com.nj.baijiayun.module_public.mvp.presenter;

import com.nj.baijiayun.basic.utils.StringUtils;
import com.nj.baijiayun.module_public.BaseApp;
import com.nj.baijiayun.module_public.R;
import com.nj.baijiayun.module_public.api.AccountApi;
import com.nj.baijiayun.module_public.contract.account.BaseLoginPresenter;
import com.nj.baijiayun.module_public.helper.LoginStateHelper;

import javax.inject.Inject;

public class LoginPresenter extends BaseLoginPresenter {

    @Inject
    AccountApi accountApi;

    @Inject
    public LoginPresenter() {}

    @Override
    public void login() {

        // The checks run in order: phone, code, captcha. The first empty field shows its own toast
        // and returns before showLoadV, so a rejected input never leaves a loading view open.
        if (StringUtils.isEmpty((CharSequence) view.getPhone())) {

            view.showToastMsg(BaseApp.getInstance().getString(R.string.public_check_phone));
            return;
        }
        if (StringUtils.isEmpty((CharSequence) view.getCode())) {

            view.showToastMsg(BaseApp.getInstance().getString(R.string.public_check_code));
            return;
        }

        // the captcha is only checked while the login state requires it
        if (LoginStateHelper.needCaptcha() && StringUtils.isEmpty((CharSequence) view.getCaptcha())) {

            view.showToastMsg(BaseApp.getInstance().getString(R.string.public_check_captcha_code));
            return;
        }

        view.showLoadV();

        // needCaptcha is read again to choose the endpoint. The captcha variant adds the typed
        // captcha and its key to the phone and code, and both variants pass the literal 2
        // unchanged.
        submitRequest(
                LoginStateHelper.needCaptcha() ?
                        accountApi.loginBySmsWithCaptcha(view.getPhone(), view.getCode(), 2, view.getCaptcha(),
                                view.getCaptchaKey()) : accountApi.loginBySms(view.getPhone(), view.getCode(), 2)
                , new LoginObserver(this));
    }

    @Override
    public void sendLoginCode() {

        if (StringUtils.isEmpty((CharSequence) view.getPhone())) {

            view.showToastMsg(BaseApp.getInstance().getString(R.string.public_check_phone));

            view.stopCountDown();

            return;
        }

        // The literal "login" is sent with the phone number, and ResetPasswordPresenter sends
        // "getPassword" for the same call.
        submitRequest(accountApi.sendSmsCode(view.getPhone(), "login"), new CodeRequestObserver(this));
    }

    @Override
    public void loadCaptcha() {

        // The captcha request needs no input, so it has no checks before it.
        submitRequest(accountApi.getCaptcha(), new CaptchaObserver(this));
    }
}
