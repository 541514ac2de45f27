/*
 * Phone-and-SMS-code login form that serves as the view for BaseLoginPresenter. The presenter
 * reads the phone, code and captcha values through the getters and pushes captcha images back
 * through showCaptcha. The get-code button is bound to a countdown that asks the presenter to send
 * the code. Captcha state links the two steps: showCaptcha stores the key that getCaptchaKey later
 * returns, so the key is null until a captcha has been loaded.
 */
package com.nj.baijiayun.module_public.fragment;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.constraintlayout.widget.Group;

import com.bumptech.glide.Glide;
import com.nj.baijiayun.module_common.base.BaseMvpFragment;
import com.nj.baijiayun.module_public.R;
import com.nj.baijiayun.module_public.bean.CaptchaBean;
import com.nj.baijiayun.module_public.helper.CodeCountDown;
import com.nj.baijiayun.module_public.helper.CountDownHelper;
import com.nj.baijiayun.module_public.helper.LoginStateHelper;
import com.nj.baijiayun.module_public.contract.account.BaseLoginPresenter;
import com.nj.baijiayun.module_public.contract.LoginView;

public class LoginByCodeFragment extends BaseMvpFragment<BaseLoginPresenter> implements LoginView {

    private EditText phoneInput;
    private EditText codeInput;
    private CodeCountDown countDownTimer;
    private EditText captchaInput;
    private ImageView captchaImage;
    private Group captchaGroup;
    /**
     * Key of the captcha image currently shown; it is replaced on each showCaptcha and sent back
     * together with the typed captcha text.
     */
    private String captchaKey;

    @Override
    protected int getLayoutId() {
        return R.layout.public_fragment_login_by_code;
    }

    @Override
    protected void initView(View contentView) {
        phoneInput = contentView.findViewById(R.id.edit_phone);
        codeInput = contentView.findViewById(R.id.edit_code);
        // The lambda is kept by the countdown binding, so presenter is read only when it runs, not
        // while views are being found.
        countDownTimer = CountDownHelper.bind(contentView.findViewById(R.id.tv_get_code), () -> presenter.sendLoginCode());
        captchaInput = contentView.findViewById(R.id.et_captcha);
        captchaImage = contentView.findViewById(R.id.im_captcha);
        captchaGroup = contentView.findViewById(R.id.group_captcha);
        // Called after every view is found, because it may reveal captchaGroup and request an
        // image at once.
        updateCaptchaVisibility();
    }

    @Override
    public void setListeners() {
        captchaImage.setOnClickListener(v -> presenter.loadCaptcha());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Rechecks on becoming visible again, since LoginStateHelper may require a captcha that it
        // did not require when the view was built.
        if (!hidden) {
            updateCaptchaVisibility();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void updateCaptchaVisibility() {
        // The captcha row is only ever revealed, never hidden again; each call made while a
        // captcha is needed also requests a fresh image.
        if (LoginStateHelper.needCaptcha()) {
            if (captchaGroup.getVisibility() == View.GONE) {
                captchaGroup.setVisibility(View.VISIBLE);
            }
            presenter.loadCaptcha();
        }
    }

    @Override
    public void stopCountDown() {
        // countDownTimer stays null until initView has run, so a stop request before that is
        // ignored.
        if (countDownTimer != null)
            countDownTimer.stop();
    }

    @Override
    public void onCountDownFinish() {
    }

    @Override
    public String getPhone() {
        return phoneInput.getText().toString();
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
    public void showCaptcha(CaptchaBean captchaBean) {
        // Keeps the key of this image so that the next submit pairs the typed text with the image
        // the user actually sees.
        Glide.with(this)
                .load(captchaBean.getImg())
                .into(captchaImage);
        captchaKey = captchaBean.getKey();
    }

    @Override
    public String getCode() {
        return codeInput.getText().toString();
    }
}
