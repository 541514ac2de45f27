package com.nj.baijiayun.module_public.contract;

import com.nj.baijiayun.module_common.mvp.BaseView;
import com.nj.baijiayun.module_public.bean.CaptchaBean;

/**
 * Same captcha accessors as LoginView, plus a password field and a submit action.
 */
public interface ResetPasswordView extends BaseView {
    String getPwd();

    String getPhone();

    String getCaptchaToken();

    String getCaptchaId();

    void showCaptcha(CaptchaBean bean);

    void submit();
}
