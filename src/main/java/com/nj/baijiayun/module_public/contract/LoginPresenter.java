/*
 * Abstract presenter attached to a ResetPasswordView; subclasses implement sending a code and
 * logging in.
 */
package com.nj.baijiayun.module_public.contract;

import com.nj.baijiayun.module_common.mvp.BasePresenter;

public abstract class LoginPresenter extends BasePresenter<ResetPasswordView> {
    public abstract void sendCode();

    public abstract void login();
}
