/*
 * Abstract presenter bound to a ResetPasswordView that declares two actions, login and
 * loadCaptcha, which a subclass must implement.
 */
package com.nj.baijiayun.module_public.mvp.contract;

import com.nj.baijiayun.module_common.mvp.BasePresenter;
import com.nj.baijiayun.module_public.contract.ResetPasswordView;

/**
 * The password login presenter: submit, load a picture captcha.
 */
public abstract class PwdLoginPresenter extends BasePresenter<ResetPasswordView> {
    public abstract void login();

    public abstract void loadCaptcha();
}
