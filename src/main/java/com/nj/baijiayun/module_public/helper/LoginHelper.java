/*
 * Completes a login from a LoginBean. It stores the first-login flag, then either parks the bean
 * as a pending login and opens CollectInfoActivity when extra data is needed, or saves the login,
 * finishes any LoginActivity on the stack and toasts success.
 */
package com.nj.baijiayun.module_public.helper;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.nj.baijiayun.basic.manager.ActivityStackManager;
import com.nj.baijiayun.basic.utils.ToastUtils;
import com.nj.baijiayun.module_public.bean.LoginBean;
import com.nj.baijiayun.module_public.ui.CollectInfoActivity;
import com.nj.baijiayun.module_public.ui.LoginActivity;

public class LoginHelper {

    public static void openCollectInfo(Activity act) {
        act.startActivity(new Intent(act, CollectInfoActivity.class));
    }

    //login success
    private static void onLoginSuccess() {
        closeLoginScreen();
        ToastUtils.show("登陆成功");
    }


    public static void handleLogin(Activity act, LoginBean bean) {
        handleLoginWithReferral(act, bean, "", false);
    }

    public static void handleLoginWithReferral(Activity act, LoginBean bean, String referralCode, boolean referralApplied) {

        UserSession.getInstance().setFirstLogin(bean.isFirstLogin());

        // The referral step needs a new user, a non-empty code and referralApplied false;
        // handleLogin passes "", so it can never reach this step.
        if (bean.isNewUser() && !referralApplied && !TextUtils.isEmpty(referralCode)) {
            onNewUserReferral(bean, referralCode);
        }
        if (bean.needCollectData()) {
            UserSession.getInstance().savePendingLogin(bean);
            // Any caller other than LoginActivity is finished before CollectInfoActivity starts; a
            // LoginActivity caller stays open.
            if (!(act instanceof LoginActivity))
                act.finish();
            act.startActivity(new Intent(act, CollectInfoActivity.class));
        } else {
            UserSession.getInstance().saveLogin((Object) bean);
            onLoginSuccess();
        }
    }

    private static void onNewUserReferral(LoginBean bean, String referralCode) {

    }


    private static void closeLoginScreen() {
        if (ActivityStackManager.getInstance().hasActivity(LoginActivity.class))
            ActivityStackManager.getInstance().finishActivity(LoginActivity.class);
    }
}
