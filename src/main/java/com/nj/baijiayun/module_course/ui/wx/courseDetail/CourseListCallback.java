/*
 * Handles the system course list response for CourseDetailPresenter by replacing the presenter's
 * cached course list and showing it through the view's outline setter.
 */
package com.nj.baijiayun.module_course.ui.wx.courseDetail;

import com.nj.baijiayun.module_common.base.BaseObserver;
import com.nj.baijiayun.module_course.bean.response.SystemCourseListResponse;
import com.nj.baijiayun.module_public.bean.PublicCourseBean;

import io.reactivex.disposables.Disposable;

import java.util.List;

class CourseListCallback extends BaseObserver<SystemCourseListResponse> {

  final CourseDetailPresenter presenter;

  CourseListCallback(CourseDetailPresenter presenter) {
    this.presenter = presenter;
  }

  @Override
  public void onSuccess(SystemCourseListResponse systemCourseListResponse) {
    List<PublicCourseBean> responseData = systemCourseListResponse.getData();
    // Clearing first keeps only the latest response, so repeated loads do not pile up duplicate
    // entries for PlayCallback to search.
    presenter.courseList.clear();
    presenter.courseList.addAll(responseData);
    presenter.view.setOutLineData(presenter.courseList);
  }

  @Override
  public void onSubscribe(Disposable d) {
    presenter.addDisposable(d);
  }

  @Override
  public void onPreRequest() {
  }

  /**
   * Failures are ignored, so the previous list and view stay as they were.
   */
  @Override
  public void onFail(Exception e) {
  }

  @Override
  public void onComplete() {
  }
}
