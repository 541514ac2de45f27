/*
 * Screen with phone and code fields, a code button wired to sendCode through CountDownHelper, and
 * a submit button. sendCode checks the phone and then asks AccountApi for a "bind" SMS code.
 * submit checks the phone and then the code, shows loading and sends both to bindPhone. Success
 * closes loading, passes the returned data to LoginHelper.handleLogin and finishes; failure closes
 * loading and shows the error as a toast. Both requests run on the io scheduler, bound to this
 * activity's lifecycle.
 */
package com.nj.baijiayun.module_public.ui;

import android.os.Bundle;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nj.baijiayun.basic.rxlife.RxLifecycleHelper;
import com.nj.baijiayun.basic.utils.StringUtils;
import com.nj.baijiayun.lib_http.client.HttpClientManager;
import com.nj.baijiayun.module_common.base.ApiCallback;
import com.nj.baijiayun.module_common.base.BaseResponse;
import com.nj.baijiayun.module_common.mvp.BasePresenter;
import com.nj.baijiayun.module_common.base.BaseAppActivity;
import com.nj.baijiayun.module_public.R;
import com.nj.baijiayun.module_public.api.AccountApi;
import com.nj.baijiayun.module_public.bean.response.LoginRes;
import com.nj.baijiayun.module_public.helper.CodeCountDown;
import com.nj.baijiayun.module_public.helper.CountDownHelper;
import com.nj.baijiayun.module_public.helper.LoginHelper;

import io.reactivex.schedulers.Schedulers;

/**
 * Binds a phone to an account signed in through a third party: phone, SMS code, submit; the
 * answer is a login.
 */
@Route(path = "/public/bind_phone")
public class BindPhoneActivity extends BaseAppActivity<BasePresenter> {
    private EditText phoneInput;
    private EditText codeInput;
    private CodeCountDown countDown;

    @Override
    protected int getLayoutId() {
        return R.layout.public_activity_bind_phone;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setPageTitle(R.string.public_bind_phone);
        phoneInput = findViewById(R.id.edit_phone);
        codeInput = findViewById(R.id.edit_code);
        // The CodeCountDown returned by bind is kept so that sendCode and its failure callback can
        // stop it.
        countDown = CountDownHelper.bind(findViewById(R.id.tv_get_code), this::sendCode);
    }

    @Override
    protected void registerListener() {
        findViewById(R.id.btn_submit).setOnClickListener(v -> submit());
    }

    private AccountApi api() {
        // Each call creates a new AccountApi from the shared client instead of keeping one in a
        // field.
        return HttpClientManager.getInstance().getClient().create(AccountApi.class);
    }

    private void sendCode() {
        String phone = phoneInput.getText().toString();
        if (StringUtils.isEmpty(phone)) {
            showToastMsg(getString(R.string.public_check_phone));
            // The countdown is stopped on every path that sends no code or fails to send one; only
            // a successful send leaves it running.
            countDown.stop();
            return;
        }
        // Only onFailure is overridden, so a successful send changes nothing on screen.
        api().sendSmsCode(phone, "bind").subscribeOn(Schedulers.io())
                .as(RxLifecycleHelper.bindToLifecycle(this))
                .subscribe(new ApiCallback<BaseResponse>() {
                    @Override
                    public void onFailure(Exception e) {
                        showToastMsg(e.getMessage());
                        countDown.stop();
                    }
                });
    }

    private void submit() {
        String phone = phoneInput.getText().toString();
        String code = codeInput.getText().toString();
        // The phone is checked before the code, so with both empty only the phone message shows,
        // and no request is sent until both pass.
        if (StringUtils.isEmpty(phone)) {
            showToastMsg(getString(R.string.public_check_phone));
            return;
        }
        if (StringUtils.isEmpty(code)) {
            showToastMsg(getString(R.string.public_check_code));
            return;
        }
        showLoadV();
        api().bindPhone(phone, code).subscribeOn(Schedulers.io())
                .as(RxLifecycleHelper.bindToLifecycle(this))
                .subscribe(new ApiCallback<LoginRes>() {
                    @Override
                    public void onSuccess(LoginRes res) {
                        closeLoadV();
                        // BindPhoneActivity.this is needed because inside the anonymous callback a
                        // plain this means the ApiCallback, not the activity.
                        LoginHelper.handleLogin(BindPhoneActivity.this, res.getData());
                        finish();
                    }

                    @Override
                    public void onFailure(Exception e) {
                        closeLoadV();
                        showToastMsg(e.getMessage());
                    }
                });
    }
}
