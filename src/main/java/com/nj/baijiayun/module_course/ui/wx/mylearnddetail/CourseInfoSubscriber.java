/*
 * Handles the answer to the learned-course presenter's course-info request. The subscription is
 * handed to the presenter's addDisposable. A success stores the answer's data in
 * presenter.courseQr, and when both the data and the attached view exist, it passes the QR image
 * to setQrCodeUi.
 */
package com.nj.baijiayun.module_course.ui.wx.mylearnddetail;

import com.nj.baijiayun.module_common.base.BaseObserver;
import com.nj.baijiayun.module_course.bean.response.CourseInfoResponse;

import io.reactivex.disposables.Disposable;

/**
 * The course info answer: keeps the course's QR code and shows its entry.
 */
class CourseInfoSubscriber extends BaseObserver<CourseInfoResponse> {
    final MyLearnedCourseDetailPresenter presenter;

    CourseInfoSubscriber(MyLearnedCourseDetailPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSubscribe(Disposable d) {
        presenter.addDisposable(d);
    }

    @Override
    public void onSuccess(CourseInfoResponse response) {
        // The value is stored even when it is null or the view is detached, because the store
        // comes before the check; each answer replaces the previous one.
        presenter.courseQr = response.getData();
        if (presenter.courseQr != null && presenter.mView != null) {
            presenter.mView.setQrCodeUi(presenter.courseQr.getCourseQrcodeImg());
        }
    }

    @Override
    public void onFail(Exception e) {
    }
}
