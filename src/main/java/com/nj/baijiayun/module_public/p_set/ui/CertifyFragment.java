/*
 * A form of two text fields and a submit button whose enabled state updateSubmitState derives from
 * both trimmed fields being non-empty; each field gets a text watcher built with this fragment.
 * Submit disables the button and sends the trimmed values through SupervisionApi on the io
 * scheduler, bound to this fragment's lifecycle. On success the returned user goes to UserSession,
 * a toast shows, and CertifyPassFragment replaces this fragment in the same container. On failure
 * the error is shown as a toast and the button state is recomputed.
 */
package com.nj.baijiayun.module_public.p_set.ui;

import android.view.View;
import android.widget.EditText;

import com.nj.baijiayun.basic.rxlife.RxLifecycleHelper;
import com.nj.baijiayun.basic.utils.ToastUtils;
import com.nj.baijiayun.lib_http.client.HttpClientManager;
import com.nj.baijiayun.module_common.base.ApiCallback;
import com.nj.baijiayun.module_common.base.BaseResponse;
import com.nj.baijiayun.module_common.base.RouteTarget;
import com.nj.baijiayun.module_public.R;
import com.nj.baijiayun.module_public.bean.UserInfoBean;
import com.nj.baijiayun.module_public.helper.UserSession;
import com.nj.baijiayun.module_public.supervision.SupervisionApi;

import io.reactivex.schedulers.Schedulers;

/**
 * The real-name form: name and ID number; submit is enabled once both are filled. A passed check
 * replaces the stored user and shows the passed page.
 */
public class CertifyFragment extends RouteTarget {
    private EditText nameInput;
    private EditText idNumberInput;
    private View submit;

    @Override
    protected boolean enableMultiState() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.p_set_fragment_certify;
    }

    @Override
    protected void initView(View view) {
        nameInput = view.findViewById(R.id.et_name);
        idNumberInput = view.findViewById(R.id.et_id_number);
        submit = view.findViewById(R.id.btn_submit);
        // Run once at setup so the button starts disabled while both fields are empty.
        updateSubmitState();
    }

    @Override
    public void registerListener() {
        nameInput.addTextChangedListener(new CertifyTextWatcherFirst(this));
        idNumberInput.addTextChangedListener(new CertifyTextWatcherSecond(this));
        submit.setOnClickListener(v -> submit());
    }

    void updateSubmitState() {
        // Trimming makes whitespace-only text count as empty: "  " in the name field keeps the
        // button off.
        submit.setEnabled(nameInput.getText().toString().trim().length() > 0
                && idNumberInput.getText().toString().trim().length() > 0);
    }

    private void submit() {
        // Disabled first so a second tap cannot send a duplicate request while this one is
        // running; only the failure path turns it back on, through updateSubmitState.
        submit.setEnabled(false);
        HttpClientManager.getInstance().getClient().create(SupervisionApi.class)
                .setAuthInfo(nameInput.getText().toString().trim(), idNumberInput.getText().toString().trim())
                .subscribeOn(Schedulers.io())
                .as(RxLifecycleHelper.bindToLifecycle(this))
                .subscribe(new ApiCallback<BaseResponse<UserInfoBean>>() {
                    @Override
                    public void onSuccess(BaseResponse<UserInfoBean> response) {
                        UserSession.getInstance().updateUserInfo(response.getData());
                        ToastUtils.show(getContext(), getString(R.string.public_certify_success));
                        // getId() is the container holding this fragment, so the pass page takes
                        // its place; commitNow applies the change at once instead of queueing it.
                        requireFragmentManager().beginTransaction()
                                .replace(getId(), new CertifyPassFragment()).commitNow();
                    }

                    @Override
                    public void onFailure(Exception e) {
                        ToastUtils.show(getContext(), e.getMessage());
                        // Recomputing rather than simply enabling keeps the button off if the user
                        // emptied a field in the meantime.
                        updateSubmitState();
                    }
                });
    }
}
