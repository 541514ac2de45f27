/*
 * View contract for the user center screen, receiving a loading flag, the profile bean, order and
 * message counts and an integral total.
 */
package com.nj.baijiayun.module_main.contract;

import com.nj.baijiayun.module_common.mvp.BaseView;
import com.nj.baijiayun.module_main.bean.wx.UserCenterBean;

public interface UserCenterView extends BaseView {
    void showLoading(boolean active);

    void showUserCenter(UserCenterBean bean);

    void showOrderCount(int count);

    void showMessageCount(int count);

    void showTotalIntegral(int integral);
}
