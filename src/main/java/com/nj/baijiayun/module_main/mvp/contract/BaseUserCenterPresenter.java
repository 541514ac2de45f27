/*
 * Declares the user-centre requests that MineFragment fires on every resume. The implementations
 * report back through UserCenterView.
 */
package com.nj.baijiayun.module_main.mvp.contract;

import com.nj.baijiayun.module_common.mvp.BasePresenter;
import com.nj.baijiayun.module_main.contract.UserCenterView;

/**
 * The user centre's requests: the centre itself, the user's info, sign-in state and unread count.
 */
public abstract class BaseUserCenterPresenter extends BasePresenter<UserCenterView> {
    public abstract void loadUserCenter();

    public abstract void refreshUserInfo();

    public abstract void loadSignInfo();

    public abstract void loadMessageCount();
}
