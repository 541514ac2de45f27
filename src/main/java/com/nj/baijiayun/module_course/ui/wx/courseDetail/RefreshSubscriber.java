/*
 * Runs a request whose success makes the presenter reload the page. Both outcomes close the
 * loading view, and on failure the error message is shown as a toast.
 */
package com.nj.baijiayun.module_course.ui.wx.courseDetail;

import com.nj.baijiayun.module_common.base.BaseObserver;
import com.nj.baijiayun.module_common.base.BaseResponse;

import io.reactivex.disposables.Disposable;

class RefreshSubscriber extends BaseObserver<BaseResponse> {

    final CourseDetailModel presenter;

    RefreshSubscriber(CourseDetailModel presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onFail(Exception e) {
        ((CourseDetailView2) presenter.view).closeLoadV();
        ((CourseDetailView2) presenter.view).showToastMsg(e.getMessage());
    }

    @Override
    public void onSuccess(BaseResponse stringBaseResponse) {
        ((CourseDetailView2) presenter.view).closeLoadV();
        // The loading view is closed first, and then the whole page reloads.
        presenter.refreshPage();
    }

    @Override
    public void onSubscribe(Disposable d) {
        presenter.addDisposable(d);
    }

    /**
     * Empty, so no loading view is opened here even though both outcomes close one.
     */
    @Override
    public void onPreRequest() {

    }

    @Override
    public void onComplete() {

    }
}
