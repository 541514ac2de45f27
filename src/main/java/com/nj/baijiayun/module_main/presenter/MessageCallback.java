/*
 * Observer for the unread message count. It shows the count on the home view and stores it in
 * AppStateManager. Responses not flagged as successful are dropped in onNext, and failures are
 * ignored.
 */
package com.nj.baijiayun.module_main.presenter;

import com.nj.baijiayun.module_common.base.BaseObserver;
import com.nj.baijiayun.module_public.bean.response.MessageResponse;
import com.nj.baijiayun.module_public.manager.AppStateManager;

import io.reactivex.disposables.Disposable;

class MessageCallback extends BaseObserver<MessageResponse> {
    final HomePresenterImpl presenter;
    MessageCallback(HomePresenterImpl homePresenter){presenter=homePresenter;}

    @Override
    public void onSubscribe(Disposable d) {
        presenter.addDisposable(d);
    }

    @Override
    public void onNext(MessageResponse messageResponse) {
        // Success is judged here by isSuccess() alone; an unsuccessful response leaves the view
        // and AppStateManager untouched.
        if (messageResponse.isSuccess()) {
            onSuccess(messageResponse);
        }
    }

    @Override
    public void onSuccess(MessageResponse data) {
        presenter.view.showUnreadCount(data.getUnReadCount());
        AppStateManager.getInstance().setUnreadCount(data.getUnReadCount());
    }

    @Override
    public void onFinish() {

    }

    @Override
    public void onFail(Exception ex) {

    }

    @Override
    public void onComplete() {

    }
}
