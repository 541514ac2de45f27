/*
 * Requests share data and opens the share panel for the given share type. A loading view is shown
 * before the request and closed in both the success and the failure path.
 */
package com.nj.baijiayun.module_course.ui.wx.courseDetail;

import com.nj.baijiayun.module_common.base.BaseObserver;
import com.nj.baijiayun.module_course.bean.response.ShareResponse;

import io.reactivex.disposables.Disposable;

class ShareSubscriber extends BaseObserver<ShareResponse> {

    final CourseDetailModel presenter;
    /**
     * Not used in the request. It is passed back to showShare along with the data.
     */
    final int shareType;

    ShareSubscriber(CourseDetailModel presenter, int shareType) {
        this.presenter = presenter;
        this.shareType = shareType;
    }

    @Override
    public void onPreRequest() {
        ((CourseDetailView2) presenter.view).showLoadV();
    }

    @Override
    public void onSubscribe(Disposable d) {
        presenter.addDisposable(d);
    }

    @Override
    public void onSuccess(ShareResponse shareResponse) {
        ((CourseDetailView2) presenter.view).closeLoadV();
        ((CourseDetailView2) presenter.view).showShare(shareResponse.getData(),
                shareType);
    }

    @Override
    public void onFail(Exception e) {
        ((CourseDetailView2) presenter.view).closeLoadV();
        ((CourseDetailView2) presenter.view).showToastMsg(e.getMessage());
    }

    @Override
    public void onComplete() {

    }
}
