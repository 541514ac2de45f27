/*
 * Phone-and-password login form that serves as the view for PwdLoginPresenter. The presenter reads
 * the phone, password and captcha through the getters and sends captcha images back through
 * showCaptcha. Captcha handling matches the code login form: the row is revealed once
 * LoginStateHelper asks for a captcha, and getCaptchaKey returns the key of the last loaded image.
 * A forgot-password link opens ForgetPwdActivity.
 */
package com.nj.baijiayun.module_public.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.bumptech.glide.Glide;
import com.nj.baijiayun.module_common.base.BaseMvpFragment;
import com.nj.baijiayun.module_common.widget.EyeEditText;
import com.nj.baijiayun.module_public.R;
import com.nj.baijiayun.module_public.bean.CaptchaBean;
import com.nj.baijiayun.module_public.helper.LoginStateHelper;
import com.nj.baijiayun.module_public.mvp.contract.PwdLoginPresenter;
import com.nj.baijiayun.module_public.contract.ResetPasswordView;
import com.nj.baijiayun.module_public.ui.ForgetPwdActivity;

public class LoginByPwdFragment extends BaseMvpFragment<PwdLoginPresenter> implements ResetPasswordView {

    private EditText phoneInput;
    private EyeEditText pwdInput;
    private TextView forgetPwdLink;
    private EditText captchaInput;
    private ImageView captchaImage;
    private Group captchaGroup;
    /**
     * Null until showCaptcha first runs, then overwritten by each new image, so it always belongs
     * to the latest one.
     */
    private String captchaKey;

    @Override
    protected int getLayoutId() {
        return R.layout.public_fragment_login_by_pwd;
    }

    @Override
    protected void initView(View contentView) {
        phoneInput = contentView.findViewById(R.id.edit_phone);
        pwdInput = contentView.findViewById(R.id.edit_pwd);
        forgetPwdLink = contentView.findViewById(R.id.tv_forget_pwd);
        captchaInput = contentView.findViewById(R.id.et_captcha);
        captchaImage = contentView.findViewById(R.id.im_captcha);
        captchaGroup = contentView.findViewById(R.id.group_captcha);
        // Runs last so that captchaGroup is already assigned when it may be shown.
        updateCaptchaVisibility();
    }

    @Override
    public void setListeners() {
        // Starts the reset screen on top without finishing this one.
        forgetPwdLink.setOnClickListener(view -> startActivity(new Intent(getActivity(), ForgetPwdActivity.class)));
        captchaImage.setOnClickListener(v -> presenter.loadCaptcha());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Re-evaluates the captcha need whenever the form is shown again after being hidden.
        if (!hidden) {
            updateCaptchaVisibility();
        }
    }

    @Override
    public void onCountDownFinish() {
    }

    @Override
    public String getPhone() {
        return phoneInput.getText().toString();
    }

    @Override
    public String getPwd() {
        return pwdInput.getText().toString();
    }

    @Override
    public String getCaptchaKey() {
        return captchaKey;
    }

    @Override
    public String getCaptcha() {
        return captchaInput.getText().toString();
    }

    @Override
    public void updateCaptchaVisibility() {
        // Once shown the row stays visible; each call while a captcha is needed fetches a new
        // image, and showCaptcha then replaces the stored key.
        if (LoginStateHelper.needCaptcha()) {
            if (captchaGroup.getVisibility() == View.GONE) {
                captchaGroup.setVisibility(View.VISIBLE);
            }
            presenter.loadCaptcha();
        }
    }

    @Override
    public void showCaptcha(CaptchaBean captchaBean) {
        Glide.with(this)
                .load(captchaBean.getImg())
                .into(captchaImage);
        captchaKey = captchaBean.getKey();
    }
}
