/*
 * Links login calls to UserSession and third-party sign-in. login and updateUserInfo parse
 * UserInfoBean JSON into the session. QQ and WeChat logins go through ShareLoginHelper and report
 * to the callback given to setLoginCallback, so that callback must be set before either login
 * finishes. On success the platform's raw JSON gets an oauthType field added after its first
 * brace: "{\"openid\":\"x\"}" for QQ becomes "{\"oauthType\":\"qq\",\"openid\":\"x\"}".
 */
package com.nj.baijiayun.module_main.bridge;

import android.content.Context;

import com.google.gson.Gson;
import com.nj.baijiayun.basic.utils.ToastUtils;
import com.nj.baijiayun.module_common.constant.ShareType;
import com.nj.baijiayun.module_public.bean.UserInfoBean;
import com.nj.baijiayun.module_public.helper.UserSession;
import com.nj.baijiayun.module_public.helper.share_login.ShareLoginHelper;
import com.nj.baijiayun.rn_interface.services.ILoginService;

public class LoginServiceImpl implements ILoginService {

    private ILoginService.LoginCallback loginCallback;

    @Override
    public void init(Context context) {
    }

    @Override
    public void login(String json) {
        UserInfoBean userInfoBean = new Gson().fromJson(json, UserInfoBean.class);
        // With no session, the user is fully logged in. With a session, only the stored user info
        // is replaced.
        if (!UserSession.getInstance().isLogin()) {
            UserSession.getInstance().login(userInfoBean);
        } else {
            UserSession.getInstance().saveUserInfo(userInfoBean);
        }
    }

    @Override
    public void updateUserInfo(String json) {
        UserInfoBean userInfoBean = new Gson().fromJson(json, UserInfoBean.class);
        UserSession.getInstance().updateUserInfo(userInfoBean);
    }

    @Override
    public void loginByQQ() {
        ShareLoginHelper.getInstance().login(ShareType.QQ, (info, success, message) -> {
            // Success is judged by info being non-null, not by the success flag. The message is
            // passed on as the failure reason.
            if (info == null) {
                getLoginCallback().onLoginFail(message);
            } else {
                getLoginCallback().onLoginSuccess(addOauthType("qq", info.getOriginData()));
            }
        });
    }

    @Override
    public void loginByWechat() {
        // A WeChat failure shows a toast and the message is passed to the login callback.
        ShareLoginHelper.getInstance().login(ShareType.WX, (info, success, message) -> {
            if (info == null) {
                ToastUtils.show(message);
                getLoginCallback().onLoginFail(message);
            } else {
                getLoginCallback().onLoginSuccess(addOauthType("wechat", info.getOriginData()));
            }
        });
    }

    @Override
    public void setLoginCallback(ILoginService.LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    @Override
    public void logout() {
        UserSession.getInstance().clear();
    }

    @Override
    public String getUserInfo() {
        UserInfoBean userInfoBean = UserSession.getInstance().getUserInfo();
        if (userInfoBean == null) {
            // With no user, an empty JSON object is returned so the caller always gets parseable
            // JSON.
            return "{}";
        }
        return new Gson().toJson(userInfoBean);
    }

    public ILoginService.LoginCallback getLoginCallback() {
        return loginCallback;
    }

    // Inserts the oauth type as a field after the first opening brace of the JSON
    public String addOauthType(String oauthType, String originData) {
        // Data with no brace is returned unchanged.
        return originData.replaceFirst("\\{", "{\"oauthType\":\"" + oauthType + "\",");
    }
}
