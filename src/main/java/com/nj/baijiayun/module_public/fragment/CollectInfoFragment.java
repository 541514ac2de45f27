/*
 * Web page fragment that collects user details after a login. It sends the page the token of the
 * pending login, or of the current user when there is none, and tears down the login flow when the
 * page reports success. initParams points the inherited url at the collect-info address, and the
 * page then calls back through handleJsAction.
 */
package com.nj.baijiayun.module_public.fragment;

import android.os.Bundle;

import com.nj.baijiayun.basic.manager.ActivityStackManager;
import com.nj.baijiayun.module_public.bean.UserInfoBean;
import com.nj.baijiayun.module_public.config.WebUrlConfig;
import com.nj.baijiayun.module_public.helper.UserSession;
import com.nj.baijiayun.module_public.temple.BaseWebFragment;
import com.nj.baijiayun.module_public.temple.JsActionDataBean;
import com.nj.baijiayun.module_public.ui.LoginActivity;
import com.nj.baijiayun.rn_interface.services.ReactNativeManager;

public class CollectInfoFragment extends BaseWebFragment {
    @Override
    public void initParams(Bundle b) {
        super.initParams(b);
        // Set after super so this address is the one kept, whatever the base class assigned.
        url = WebUrlConfig.getCollectInfoUrl();
    }

    @Override
    protected String getToken() {
        // The login kept pending while the details are collected (LoginHelper), else the signed-in
        // user; an empty string is sent when there is neither, so the page always receives a
        // non-null token.
        UserInfoBean userInfo = UserSession.getInstance().getPendingLogin();
        if (userInfo == null) {
            userInfo = UserSession.getInstance().getUserInfo();
        }
        if (userInfo != null) {
            return userInfo.getLoginToken();
        }
        return "";
    }

    @Override
    public void handleJsAction(JsActionDataBean data) {
        // The base class always sees every action first; this class only adds handling for the
        // success action.
        super.handleJsAction(data);
        String action = data.getName();
        if ("collectInfoSuccess".equals(action)) {
            // Marks collection done in the session first, then closes this screen and any
            // LoginActivity left on the stack, and finally tells the React Native side with the
            // same event name and no payload.
            UserSession.getInstance().onCollectInfoSuccess();
            getActivity().finish();
            ActivityStackManager.getInstance().finishActivity(LoginActivity.class);
            ReactNativeManager.getInstance().sendEvent("collectInfoSuccess", null);
        }
    }
}
