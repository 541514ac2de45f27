/*
 * Handles the response to an unread-message count request made by UserCenterPresenter. The
 * subscription is handed to the presenter through addDisposable. A successful response updates the
 * app-wide unread count in AppStateManager and then the presenter's view. Failure, completion and
 * pre-request events do nothing.
 */
package com.nj.baijiayun.module_main.presenter;

import com.nj.baijiayun.module_common.base.BaseObserver;
import com.nj.baijiayun.module_main.contract.UserCenterView;
import com.nj.baijiayun.module_public.bean.response.MessageResponse;
import com.nj.baijiayun.module_public.manager.AppStateManager;

class MessageCallback2 extends BaseObserver<MessageResponse> {
    final UserCenterPresenter presenter;

    MessageCallback2(UserCenterPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSubscribe(io.reactivex.disposables.Disposable d) {
        presenter.addDisposable(d);
    }

    @Override
    public void onNext(MessageResponse response) {
        // A response whose isSuccess() is false is ignored here, so neither the count nor the view
        // changes for it.
        if (response.isSuccess()) onSuccess(response);
    }

    @Override
    public void onSuccess(MessageResponse response) {
        // The shared AppStateManager count is written before the view is told, so both get the
        // same number from the same response.
        AppStateManager.getInstance().setUnreadCount(response.getUnReadCount());
        ((UserCenterView) presenter.view).showMessageCount(response.getUnReadCount());
    }

    @Override
    public void onFail(Exception e) {

    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onPreRequest() {

    }
}
