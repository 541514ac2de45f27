/*
 * Exposes the three inputs to ResetPasswordPresenter through the ForgetPwdView getters, which read
 * the fields' current text at call time. The presenter's work is started from two places: the "get
 * code" countdown's trigger and the submit button. initView must run before any getter or
 * endCountDown, because the fields are only assigned there.
 */
package com.nj.baijiayun.module_public.ui;

import android.os.Bundle;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nj.baijiayun.module_common.base.BaseAppActivity;
import com.nj.baijiayun.module_public.R;
import com.nj.baijiayun.module_public.contract.account.ForgetPwdView;
import com.nj.baijiayun.module_public.helper.CodeCountDown;
import com.nj.baijiayun.module_public.helper.CountDownHelper;
import com.nj.baijiayun.module_public.mvp.presenter.ResetPasswordPresenter;

/**
 * The reset-password form: phone, SMS code ("get code" counts down) and the new password.
 */
@Route(path = "/public/forget_pwd")
public class ForgetPwdActivity extends BaseAppActivity<ResetPasswordPresenter> implements ForgetPwdView {
    private EditText phoneInput;
    private EditText codeInput;
    private EditText newPwdInput;
    private CodeCountDown countDown;

    @Override
    protected int getLayoutId() {
        return R.layout.public_activity_forget_pwd;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setPageTitle(R.string.public_reset_pwd);
        phoneInput = findViewById(R.id.edit_phone);
        codeInput = findViewById(R.id.edit_code);
        newPwdInput = findViewById(R.id.edit_new_pwd);
        // The countdown owns the "get code" view; its callback asks the presenter to send the
        // reset code, and endCountDown stops the same instance.
        countDown = CountDownHelper.bind(findViewById(R.id.tv_get_code), () -> mPresenter.sendResetCode());
    }

    @Override
    protected void registerListener() {
        // Submitting passes no values; the presenter pulls phone, code and new password back
        // through the getters.
        findViewById(R.id.btn_submit).setOnClickListener(v -> mPresenter.resetPassword());
    }

    @Override
    public String getPhone() {
        return phoneInput.getText().toString();
    }

    @Override
    public String getCodeStr() {
        return codeInput.getText().toString();
    }

    @Override
    public String getNewPwd() {
        return newPwdInput.getText().toString();
    }

    @Override
    public void endCountDown() {
        countDown.stop();
    }
}
