/*
 * Loads course detail data into the presenter and its view. handleCourseDetail first checks
 * whether the course can be studied and shows the no-data view if it cannot. Otherwise it calls
 * the presenter's beforeDetailLoad, then applyCourseDetail, then afterDetailLoad.
 * applyCourseDetail stores the course info on the presenter, then sets the reminder, buy button,
 * tab, coupon and distribution state on the view, and finishes with
 * CourseDetailModel.applyCourseInfo.
 */
package com.nj.baijiayun.module_course.ui.wx.courseDetail;

import com.nj.baijiayun.module_common.base.BaseObserver;
import com.nj.baijiayun.module_common.base.BaseResponse;
import com.nj.baijiayun.module_course.bean.CourseDetailWrapperBean;
import com.nj.baijiayun.module_course.bean.response.CourseDetailResponse;
import com.nj.baijiayun.module_course.helper.CourseUtils;
import com.nj.baijiayun.module_public.bean.ICourseStudy;

import io.reactivex.disposables.Disposable;

class CourseDetailSubscriber extends BaseObserver {
    final CourseDetailModel presenter;

    CourseDetailSubscriber(CourseDetailModel presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onPreRequest() {
        ((CourseDetailView2) presenter.view).showLoadView();
    }

    @Override
    public void onSuccess(BaseResponse response) {
        // Unchecked cast, so the response must be a CourseDetailResponse.
        handleCourseDetail((CourseDetailResponse) response);
    }

    @Override
    public void onSubscribe(Disposable d) {
        presenter.addDisposable(d);
    }

    private void applyCourseDetail(CourseDetailResponse response) {
        CourseDetailWrapperBean courseDetailBean = response.getData();

        // Stored before the null check, so on failure the presenter's courseInfo is left as null.
        presenter.courseInfo = courseDetailBean.getInfo();
        if (presenter.courseInfo == null) {
            // This route shows the error view and a toast. Once it returns, handleCourseDetail
            // still calls afterDetailLoad.
            onFail(new Exception("获取课程错误"));
            return;
        }

        // Teachers are attached to the info object before it is passed to setInfo and
        // applyCourseInfo.
        courseDetailBean.getInfo().setTeachers(courseDetailBean.getTeachers());

        String reminderStr = presenter.courseInfo.isNoStock() ? "课程已售罄" : "";
        // The face-course-ended text replaces the sold-out text when both apply.
        if (presenter.courseInfo.isFaceCourseEnd()) {
            reminderStr = "报名时间已结束";
        }

        // For example, with noStock true and needContinueBuy true, the text is set to the sold-out
        // message but setReminder gets false. With faceCourseEnd true, the reminder always shows.
        boolean showReminder = !presenter.courseInfo.isNeedContinueBuy() && presenter.courseInfo.isNoStock();
        ((CourseDetailView2) presenter.view).setReminder((showReminder) || presenter.courseInfo.isFaceCourseEnd(),
                reminderStr);
        ((CourseDetailView2) presenter.view).setSingleBuyEnable(!presenter.courseInfo.isFaceCourseEnd());

        ((CourseDetailView2) presenter.view).setTab(presenter.courseInfo.getCourseType());

        ((CourseDetailView2) presenter.view).setInfo(courseDetailBean.getCouponList(), courseDetailBean.getInfo());

        // True exactly when a distribution bean is present, and that same bean, possibly null,
        // goes to setShareProfit.
        presenter.hasDistribution = courseDetailBean.getDistributionBean() != null;

        ((CourseDetailView2) presenter.view).setShareProfit(courseDetailBean.getDistributionBean());

        CourseDetailModel.applyCourseInfo(presenter, courseDetailBean.getInfo());
    }

    public void handleCourseDetail(CourseDetailResponse response) {

        //该课程是否能被学习
        if (!CourseUtils.canStudy((ICourseStudy) response.getData().getInfo())) {
            ((CourseDetailView2) presenter.view).showNoDataView();
            return;
        }

        //课程详情填充视图前预加载
        presenter.beforeDetailLoad();
        //设置课程详情页相关数据
        applyCourseDetail(response);
        //课程详情填充视图后预加载
        presenter.afterDetailLoad();

    }


    @Override
    public void onFail(Exception e) {
        ((CourseDetailView2) presenter.view).showErrorDataView();
        ((CourseDetailView2) presenter.view).showToastMsg(e.getMessage());
    }

    @Override
    public void onComplete() {

    }
}
