package com.nj.baijiayun.module_public.contract;

import com.nj.baijiayun.module_common.mvp.BaseView;
import com.nj.baijiayun.module_public.bean.CaptchaBean;

/**
 * The password login form: same captcha accessors as LoginView, plus a password field.
 */
public interface ResetPasswordView extends BaseView {
    String getPwd();

    String getPhone();

    String getCaptchaKey();

    String getCaptcha();

    void updateCaptchaVisibility();

    void showCaptcha(CaptchaBean bean);

    void onCountDownFinish();
}
