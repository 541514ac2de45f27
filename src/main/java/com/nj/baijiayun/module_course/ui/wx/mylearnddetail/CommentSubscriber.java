/*
 * Reacts to a submitted course comment. On success it marks the presenter's course as commented,
 * refreshes the comment button and posts the course id on the comment_status_success bus channel
 * for other screens. On failure it only shows the error message.
 */
package com.nj.baijiayun.module_course.ui.wx.mylearnddetail;

import com.nj.baijiayun.basic.utils.LiveDataBus;
import com.nj.baijiayun.module_common.base.BaseObserver;
import com.nj.baijiayun.module_common.base.BaseResponse;
import com.nj.baijiayun.module_course.R;

import io.reactivex.disposables.Disposable;

class CommentSubscriber extends BaseObserver<BaseResponse> {
    CommentSubscriber(MyLearnedCourseDetailPresenter presenter) {
        this.presenter = presenter;
    }

    final MyLearnedCourseDetailPresenter presenter;

    @Override
    public void onPreRequest() {
    }

    @Override
    public void onSubscribe(Disposable d) {
        // The loading view opened by submitComment is closed as soon as the request is subscribed.
        presenter.mView.closeLoadV();
        presenter.addDisposable(d);
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onSuccess(BaseResponse response) {
        presenter.mView.closeLoadV();
        presenter.mView.showToastMsg(R.string.course_comment_success);
        if (presenter.course != null) {
            presenter.course.setCommentSuccess();
        }
        presenter.refreshCommentBtn();
        LiveDataBus.get().with("comment_status_success").postValue(presenter.courseId);
    }

    @Override
    public void onFail(Exception e) {
        presenter.mView.showToastMsg(e.getMessage());
    }

}
