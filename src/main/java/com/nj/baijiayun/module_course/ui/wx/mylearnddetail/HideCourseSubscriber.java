/*
 * Applies the result of toggling a course's hidden state. hide holds the state before the toggle,
 * so on success the view and the presenter's course are both set to its opposite. The change is
 * then announced on the COURSE_HIDE_RECOVER channel of LiveDataBus, with the course id, and of
 * React Native, with no payload.
 */
package com.nj.baijiayun.module_course.ui.wx.mylearnddetail;

import com.nj.baijiayun.basic.utils.LiveDataBus;
import com.nj.baijiayun.basic.utils.ToastUtils;
import com.nj.baijiayun.module_common.base.BaseObserver;
import com.nj.baijiayun.module_common.base.BaseResponse;
import com.nj.baijiayun.module_course.R;
import com.nj.baijiayun.rn_interface.services.ReactNativeManager;

import io.reactivex.disposables.Disposable;

class HideCourseSubscriber extends BaseObserver<BaseResponse> {
    HideCourseSubscriber(MyLearnedCourseDetailPresenter presenter, boolean isHide) {
        this.presenter = presenter;
        hide = isHide;
    }

    final MyLearnedCourseDetailPresenter presenter;
    final boolean hide;

    @Override
    public void onPreRequest() {
    }

    @Override
    public void onSubscribe(Disposable d) {
        presenter.addDisposable(d);
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onSuccess(BaseResponse response) {
        presenter.mView.closeLoadV();
        presenter.mView.setCourseHideStatus(!hide);
        presenter.course.setHide(!hide);
        // Example: hide true means the course was hidden and is now shown again, so the
        // cancel-hide toast appears; hiding a course shows no toast.
        if (hide) {
            ToastUtils.showShort(R.string.course_cancel_hide_success);
        }
        LiveDataBus.get().with("COURSE_HIDE_RECOVER").postValue(presenter.courseId);
        ReactNativeManager.getInstance().sendEvent("COURSE_HIDE_RECOVER", (Object) null);
    }

    @Override
    public void onFail(Exception e) {
        presenter.mView.closeLoadV();
        presenter.mView.showToastMsg(e.getMessage());
    }


}
