/*
 * Pairs a status-bar presenter with its view. The presenter opens the exit, help and setting
 * windows. The view shows the class name and the upload or download packet loss with a quality
 * grade, or resets both to a blank state.
 */
package com.baijiayun.groupclassui.window.status;

import com.baijiayun.groupclassui.base.BasePresenter;
import com.baijiayun.groupclassui.base.BaseView;
import com.baijiayun.livecore.context.LPConstants;

public interface StatusBarContract {
    interface Presenter extends BasePresenter {
        void exit();

        void help();

        void setting();
    }

    interface View extends BaseView<Presenter> {
        void showClassName(String className);

        void showDownLinkLossRate(double lastDownLossRate, LPConstants.MediaNetworkQuality quality);

        void showResetLinkRate();

        void showUpLinkLossRate(double lastUpLossRate, LPConstants.MediaNetworkQuality quality);
    }
}
