/*
 * Abstract user-center presenter contract with separate loads for profile data, order count and
 * message count, plus loadAll.
 */
package com.nj.baijiayun.module_main.contract;

import com.nj.baijiayun.module_common.mvp.BasePresenter;

public abstract class UserCenterPresenter extends BasePresenter<UserCenterView> {

    abstract public void loadUserCenter();

    abstract public void loadOrderCount();

    abstract public  void loadMessageCount();

    abstract public void loadAll();
}
