/*
 * Turns the login screen's agreement line into two tappable links and gates actions on agreement.
 * bindView must run before setupProtocolText or checkAgreed, because both use the context and the
 * view it stores.
 */
package com.nj.baijiayun.module_public.fragment;

import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.nj.baijiayun.basic.utils.ToastUtils;
import com.nj.baijiayun.module_public.R;
import com.nj.baijiayun.module_public.helper.SpanHelper;

public class ProtocolPresenter {

    private TextView protocolView;
    private Context context;

    public void bindView(View loginView) {
        this.context = loginView.getContext();
        protocolView = loginView.findViewById(R.id.tv_protocol);
    }

    public void setupProtocolText() {
        // Colors the privacy-protection phrase within the full agreement text and makes it open
        // that agreement.
        SpannableString spannableString = SpanHelper.setSpans(context.getString(R.string.public_login_protocol),
                context.getString(R.string.public_login_protect_protocol),
                new UserProtectSpan(this),
                new ForegroundColorSpan(ContextCompat.getColor(context, R.color.common_main_color)));

        // Marks the register-agreement phrase on the same SpannableString, so both links end up in
        // the one text.
        SpanHelper.setSpans(spannableString, context.getString(R.string.public_login_protocol),
                context.getString(R.string.public_login_register_protocol),
                new UserRegisterSpan(this),
                new ForegroundColorSpan(ContextCompat.getColor(context, R.color.common_main_color)));

        // Without LinkMovementMethod the ClickableSpans would not react to taps.
        protocolView.setMovementMethod(LinkMovementMethod.getInstance());
        protocolView.setText(spannableString);
    }

    public boolean checkAgreed() {
        // On refusal it shows a toast and returns false; given isAgreed, the result is true in
        // every case.
        if (!isAgreed()) {

            ToastUtils.show(context, "你需要同意用户注册协议和隐私保护协议");
            return false;
        }
        return true;
    }

    // Agreement is always treated as given.
    private boolean isAgreed() {
        return true;
    }
}
