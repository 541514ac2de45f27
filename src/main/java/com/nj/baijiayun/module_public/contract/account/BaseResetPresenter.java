/*
 * Declares the reset-password actions that a concrete presenter performs against its
 * ForgetPwdView: submitting the new password and requesting the reset SMS code.
 */
package com.nj.baijiayun.module_public.contract.account;

import com.nj.baijiayun.module_common.mvp.BasePresenter;

/**
 * The reset-password presenter: submit the new password, ask for the reset SMS code.
 */
public abstract class BaseResetPresenter extends BasePresenter<ForgetPwdView> {
    public abstract void resetPassword();

    public abstract void sendResetCode();
}
