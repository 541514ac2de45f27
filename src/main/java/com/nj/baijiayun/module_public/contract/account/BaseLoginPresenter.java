/*
 * Declares the SMS-code login actions that a concrete presenter carries out for its LoginView:
 * submitting the login, requesting the SMS code and loading a picture captcha.
 */
package com.nj.baijiayun.module_public.contract.account;

import com.nj.baijiayun.module_common.mvp.BasePresenter;
import com.nj.baijiayun.module_public.contract.LoginView;

/**
 * The SMS-code login presenter: submit, ask for the SMS code, load a picture captcha.
 */
public abstract class BaseLoginPresenter extends BasePresenter<LoginView> {
    public abstract void login();

    public abstract void sendLoginCode();

    public abstract void loadCaptcha();
}
