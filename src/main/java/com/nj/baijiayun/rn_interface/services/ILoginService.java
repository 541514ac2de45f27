/*
 * Declares the login state of the RN pages, exchanged as JSON strings, plus a LoginCallback that
 * receives success or failure as strings.
 */
package com.nj.baijiayun.rn_interface.services;

import android.content.Context;

/**
 * The logged-in user for the RN pages, and third-party login.
 */
public interface ILoginService {

    void init(Context context);

    void login(String json);

    void updateUserInfo(String json);

    void loginByQQ();

    void loginByWechat();

    void setLoginCallback(LoginCallback loginCallback);

    void logout();

    /**
     * The user as JSON, "{}" when nobody is logged in.
     */
    String getUserInfo();

    interface LoginCallback {
        void onLoginSuccess(String loginInfo);

        void onLoginFail(String errorInfo);
    }
}
