/*
 * Read-only screen for a certified user. It shows the session user's avatar as a circle, the auth
 * name and the auth number on a white background. The views are bound in initView and filled in
 * initData.
 */
package com.nj.baijiayun.module_public.p_set.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nj.baijiayun.imageloader.loader.ImageLoader;
import com.nj.baijiayun.module_common.base.RouteTarget;
import com.nj.baijiayun.module_public.R;
import com.nj.baijiayun.module_public.bean.UserInfoBean;
import com.nj.baijiayun.module_public.helper.UserSession;

public class CertifyPassFragment extends RouteTarget {

    private TextView nameView;
    private TextView idNumberView;
    private ImageView avatarView;

    @Override
    protected boolean enableMultiState() {
        // Returns false, so this screen is shown without the multi-state wrapper that RouteTarget
        // offers.
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.p_set_fragment_certify_pass;
    }

    @Override
    protected void initView(View view) {
        // The view fields are set here so that initData can write to them.
        avatarView = view.findViewById(R.id.iv_head);
        nameView = view.findViewById(R.id.tv_name);
        idNumberView = view.findViewById(R.id.tv_id_number);
        view.setBackgroundColor(Color.WHITE);
    }

    @Override
    public void registerListener() {

    }

    @Override
    public void initData() {
        UserInfoBean userInfo = UserSession.getInstance().getUserInfo();
        // With no user in the session, the views stay empty and no image is loaded.
        if (userInfo == null) return;
        ImageLoader.with(getContext()).load(userInfo.getAvatar()).circle().into(avatarView);
        nameView.setText(userInfo.getAuthName());
        idNumberView.setText(userInfo.getAuthNum());
    }
}
