package com.nj.baijiayun.module_course.ui.wx.courseDetail;

import com.nj.baijiayun.module_course.api.CourseApi;
import com.nj.baijiayun.module_public.api.AccountApi;

import h.b_2;

/**
 * Static setters that write the presenter's package-private injected fields.
 */
public final class CourseDetailPresenterInjector implements b_2<CourseDetailPresenter> {

  public static void setCourseApi(CourseDetailPresenter courseDetailPresenter,
      CourseApi courseApi) {
    courseDetailPresenter.courseApi = courseApi;
  }

  public static void setPublicApi(CourseDetailPresenter courseDetailPresenter,
      AccountApi publicApi) {
    courseDetailPresenter.publicApi = publicApi;
  }

  public static void setCourseId(CourseDetailPresenter courseDetailPresenter, int courseId) {
    courseDetailPresenter.courseId = courseId;
  }
}
