/*
 * Drives the user-center screen. Each load method first checks the session in UserSession, then
 * submits a request from the injected HomeModel or AccountApi, paired with a callback that writes
 * the result to the view. The model and manager fields are set by UserCenterPresenterInjector
 * after construction, so every request path needs both injected first.
 */
package com.nj.baijiayun.module_main.presenter;

import com.nj.baijiayun.module_main.model.HomeModel;
import com.nj.baijiayun.module_main.mvp.contract.BaseUserCenterPresenter;
import com.nj.baijiayun.module_public.api.AccountApi;
import com.nj.baijiayun.module_public.helper.UserSession;

import javax.inject.Inject;

public class UserCenterPresenter extends BaseUserCenterPresenter {

    @Inject
    HomeModel model;
    @Inject
    AccountApi manager;

    @Inject
    UserCenterPresenter() {
    }


    @Override
    public void loadUserCenter() {
        // When logged out nothing is requested and the view keeps its current content.
        if (!UserSession.getInstance().isLogin())
            return;
        submitRequest( model.getUserCenter(), new UserCenterCallback(this));
    }

    @Override
    public void refreshUserInfo() {
        if (!UserSession.getInstance().isLogin())
            return;
        // Only UserSession is asked to refresh; nothing here reports back to the view.
        UserSession.getInstance().updateUserInfo();
    }


    @Override
    public void loadSignInfo() {
        // Sign info is gated on the user info being present rather than on isLogin(), unlike the
        // other loaders.
        if (UserSession.getInstance().getUserInfo() == null) {
            return;
        }
        submitRequest( model.getSign(), new SignCallback(this));
    }

    @Override
    public void loadMessageCount() {
        if (!UserSession.getInstance().isLogin()) {
            // When logged out, the badge is reset to zero locally and no request is sent.
            view.showMessageCount(0);
            return;
        }
        submitRequest( manager.getMessageCount(), new MessageCallback2(this));
    }
}
