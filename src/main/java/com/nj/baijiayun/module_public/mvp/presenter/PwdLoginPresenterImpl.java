/*
 * Validates phone, password and, when LoginStateHelper.needCaptcha() is true, the captcha. It
 * shows a toast for the first empty field and stops, so with every field empty only the phone
 * message shows. Otherwise it shows loading and sends a password login, and the same check decides
 * whether the request carries the captcha. accountApi must be injected before either method is
 * called.
 */
package com.nj.baijiayun.module_public.mvp.presenter;

import com.nj.baijiayun.basic.utils.StringUtils;
import com.nj.baijiayun.module_common.base.BaseSimpleObserver;
import com.nj.baijiayun.module_public.BaseApp;
import com.nj.baijiayun.module_public.R;
import com.nj.baijiayun.module_public.api.AccountApi;
import com.nj.baijiayun.module_public.bean.response.CaptchaResponse;
import com.nj.baijiayun.module_public.helper.LoginStateHelper;
import com.nj.baijiayun.module_public.mvp.contract.PwdLoginPresenter;

import javax.inject.Inject;

import io.reactivex.disposables.Disposable;

/**
 * Presenter for password login, with the captcha step of the SMS login once too many attempts have
 * failed; the answer goes to ResetPasswordObserver.
 */
public class PwdLoginPresenterImpl extends PwdLoginPresenter {
    /** The login type of a password login. */
    static final int TYPE_PASSWORD = 1;

    /**
     * Set by field injection after construction, as the factory does; it is null until then.
     */
    @Inject
    AccountApi accountApi;

    @Inject
    public PwdLoginPresenterImpl() {
    }

    @Override
    public void login() {
        if (StringUtils.isEmpty(view.getPhone())) {
            view.showToastMsg(BaseApp.getInstance().getString(R.string.public_check_phone));
            return;
        }
        if (StringUtils.isEmpty(view.getPwd())) {
            view.showToastMsg(BaseApp.getInstance().getString(R.string.public_check_pwd));
            return;
        }
        if (LoginStateHelper.needCaptcha() && StringUtils.isEmpty(view.getCaptcha())) {
            view.showToastMsg(BaseApp.getInstance().getString(R.string.public_check_captcha_code));
            return;
        }
        view.showLoadV();
        // With needCaptcha true the request carries phone, password, type 1, the captcha text and
        // its key; otherwise it carries only the first three.
        submitRequest(LoginStateHelper.needCaptcha()
                        ? accountApi.loginByPwdWithCaptcha(view.getPhone(), view.getPwd(), TYPE_PASSWORD, view.getCaptcha(), view.getCaptchaKey())
                        : accountApi.loginByPwd(view.getPhone(), view.getPwd(), TYPE_PASSWORD),
                new ResetPasswordObserver(this));
    }

    @Override
    public void loadCaptcha() {
        submitRequest(accountApi.getCaptcha(), new BaseSimpleObserver<CaptchaResponse>() {
            @Override
            public void onSubscribe(Disposable d) {
                // Adding the subscription to the presenter ties the captcha request's disposal to
                // the presenter, as with the login observer.
                addDisposable(d);
            }

            @Override
            public void onSuccess(CaptchaResponse response) {
                // The view may already be detached when the answer arrives, hence the null check.
                // Failures are dropped without a message, and whatever captcha was shown before
                // stays.
                if (view != null) view.showCaptcha(response.getData());
            }

            @Override
            public void onFail(Exception e) {
            }
        });
    }
}
