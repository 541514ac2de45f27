/*
 * Clickable span that opens the /public/protocol route for the user_protect_contract agreement and
 * is drawn without an underline.
 */
package com.nj.baijiayun.module_public.fragment;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

class UserProtectSpan extends ClickableSpan {

    final ProtocolPresenter owner;

    UserProtectSpan(ProtocolPresenter presenter) {
        owner = presenter;
    }

    @Override
    public void onClick(@NonNull View widget) {
        Postcard postcard = ARouter.getInstance().build("/public/protocol");
        // The "protocol" extra names the agreement the routed screen should show.
        postcard.withString("protocol", "user_protect_contract");
        postcard.navigation();
    }

    @Override
    public void updateDrawState(@NonNull TextPaint ds) {
        super.updateDrawState(ds);
        // Keeps the link color applied by the base class and only turns the underline off.
        ds.setUnderlineText(false);
    }
}
