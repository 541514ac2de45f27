package com.nj.baijiayun.module_public.contract;

import com.nj.baijiayun.module_common.mvp.BaseView;
import com.nj.baijiayun.module_public.bean.CaptchaBean;

/**
 * The SMS-code login form; the captcha key is read back from the view after showCaptcha has shown
 * a challenge.
 */
public interface LoginView extends BaseView {
    void showCaptcha(CaptchaBean bean);

    String getCaptchaKey();

    String getCaptcha();

    void updateCaptchaVisibility();

    String getPhone();

    String getCode();

    void stopCountDown();

    void onCountDownFinish();
}
