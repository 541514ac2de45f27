/*
 * Lets the reset presenter read the phone, SMS code and new password from the form, and end the
 * form's code countdown.
 */
package com.nj.baijiayun.module_public.contract.account;

import com.nj.baijiayun.module_common.mvp.BaseView;

/**
 * The reset-password form: phone, SMS code and the new password.
 */
public interface ForgetPwdView extends BaseView {
    String getPhone();

    String getCodeStr();

    String getNewPwd();

    void endCountDown();
}
