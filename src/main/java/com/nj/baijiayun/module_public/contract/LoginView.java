package com.nj.baijiayun.module_public.contract;

import com.nj.baijiayun.module_common.mvp.BaseView;
import com.nj.baijiayun.module_public.bean.CaptchaBean;

/**
 * Captcha id and token are read back from the view after showCaptcha has shown a challenge.
 */
public interface LoginView extends BaseView {
    void showCaptcha(CaptchaBean bean);

    String getCaptchaId();

    String getCaptchaToken();

    String getPhone();

    String getCode();

    void stopCountDown();

    void startCountDown();
}
