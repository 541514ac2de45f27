/*
 * Drives the reset-password screen through the injected AccountApi. resetPassword checks that the
 * phone, SMS code and new password are not empty, opens a loading view and submits the reset
 * request. sendResetCode checks the phone and requests an SMS code. The first empty field stops
 * the flow with a toast.
 */
package com.nj.baijiayun.module_public.mvp.presenter;

import com.nj.baijiayun.basic.utils.StringUtils;
import com.nj.baijiayun.module_public.BaseApp;
import com.nj.baijiayun.module_public.R;
import com.nj.baijiayun.module_public.api.AccountApi;
import com.nj.baijiayun.module_public.contract.account.BaseResetPresenter;

import javax.inject.Inject;

public class ResetPasswordPresenter extends BaseResetPresenter {

    @Inject
    AccountApi accountApi;

    @Inject
    ResetPasswordPresenter() {
    }

    @Override
    public void resetPassword() {

        // The checks run in order: phone, code, new password. The first failure returns before
        // showLoadV, so no loading view is left open.
        if (StringUtils.isEmpty((CharSequence) view.getPhone())) {

            view.showToastMsg(BaseApp.getInstance().getString(R.string.public_check_phone));
            return;
        }
        if (StringUtils.isEmpty((CharSequence) view.getCodeStr())) {

            view.showToastMsg(BaseApp.getInstance().getString(R.string.public_check_code));
            return;
        }

        if (StringUtils.isEmpty((CharSequence) view.getNewPwd())) {

            view.showToastMsg(BaseApp.getInstance().getString(R.string.public_check_pwd));
            return;
        }

        view.showLoadV();

        // The API takes the new password before the code, which is the reverse of the order
        // checked above.
        submitRequest(accountApi.resetPassword(view.getPhone(), view.getNewPwd(), view.getCodeStr()), new NewPasswordObserver(this));
    }

    @Override
    public void sendResetCode() {

        if (StringUtils.isEmpty((CharSequence) view.getPhone())) {

            view.showToastMsg(BaseApp.getInstance().getString(R.string.public_check_phone));
            // Ending the countdown on an empty phone number keeps the code button from counting
            // down when no request was sent.
            view.endCountDown();
            return;
        }

        // The SMS call is the same one the login screen uses, but it is tagged "getPassword"
        // instead of "login".
        submitRequest(accountApi.sendSmsCode(view.getPhone(), "getPassword"), new ResetCodeObserver(this));
    }
}
