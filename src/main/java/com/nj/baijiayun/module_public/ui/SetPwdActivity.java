/*
 * Validates the single password field, then sends it with AccountApi.setPassword on the io
 * scheduler. The request is tied to this activity through RxLifecycleHelper. The loading view is
 * shown before the call and closed in both outcomes. On success the page closes; on failure it
 * stays open so the user can retry.
 */
package com.nj.baijiayun.module_public.ui;

import android.os.Bundle;
import android.widget.EditText;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.nj.baijiayun.basic.rxlife.RxLifecycleHelper;
import com.nj.baijiayun.basic.utils.StringUtils;
import com.nj.baijiayun.lib_http.client.HttpClientManager;
import com.nj.baijiayun.module_common.base.ApiCallback;
import com.nj.baijiayun.module_common.base.BaseAppActivity;
import com.nj.baijiayun.module_common.base.BaseResponse;
import com.nj.baijiayun.module_common.mvp.BasePresenter;
import com.nj.baijiayun.module_public.R;
import com.nj.baijiayun.module_public.api.AccountApi;

import io.reactivex.schedulers.Schedulers;

/**
 * Sets the signed-in user's password.
 */
@Route(path = "/public/set_pwd")
public class SetPwdActivity extends BaseAppActivity<BasePresenter> {
    private EditText pwdInput;

    @Override
    protected int getLayoutId() {
        return R.layout.public_activity_set_pwd;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setPageTitle(R.string.public_set_pwd);
        pwdInput = findViewById(R.id.edit_new_pwd);
    }

    @Override
    protected void registerListener() {
        findViewById(R.id.btn_submit).setOnClickListener(v -> submit());
    }

    private void submit() {
        String pwd = pwdInput.getText().toString();
        // An empty entry stops here with a toast, and no request is made.
        if (StringUtils.isEmpty(pwd)) {
            showToastMsg(getString(R.string.public_check_pwd));
            return;
        }
        // Each showLoadV is matched by a closeLoadV in whichever callback runs.
        showLoadV();
        HttpClientManager.getInstance().getClient().create(AccountApi.class).setPassword(pwd)
                .subscribeOn(Schedulers.io())
                .as(RxLifecycleHelper.bindToLifecycle(this))
                .subscribe(new ApiCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse data) {
                        // On success the server's message is shown, then the page finishes.
                        closeLoadV();
                        showToastMsg(data.getMsg());
                        finish();
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // On failure the exception's message is shown and the page stays open with
                        // the entered password.
                        closeLoadV();
                        showToastMsg(e.getMessage());
                    }
                });
    }
}
