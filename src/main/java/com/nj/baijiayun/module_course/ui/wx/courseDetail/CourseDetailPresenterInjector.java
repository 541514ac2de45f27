/*
 * Fills the three injected fields of a CourseDetailPresenter that is already built. injectMembers
 * reads the course API, account API and course id providers once each and passes the values to
 * static setters that assign the fields directly. CourseDetailPresenterFactory uses the same
 * setters, so building and injecting give the same field values.
 */
package com.nj.baijiayun.module_course.ui.wx.courseDetail;

import com.nj.baijiayun.module_course.api.CourseApi;
import com.nj.baijiayun.module_public.api.AccountApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CourseDetailPresenterInjector implements MembersInjector<CourseDetailPresenter> {
  private final Provider<CourseApi> courseApiProvider;
  private final Provider<AccountApi> publicApiProvider;
  private final Provider<Integer> courseIdProvider;

  public CourseDetailPresenterInjector(Provider<CourseApi> courseApiProvider, Provider<AccountApi> publicApiProvider, Provider<Integer> courseIdProvider) {
    this.courseApiProvider = courseApiProvider;
    this.publicApiProvider = publicApiProvider;
    this.courseIdProvider = courseIdProvider;
  }

  @Override
  public void injectMembers(CourseDetailPresenter instance) {
    setCourseApi(instance, courseApiProvider.get());
    setPublicApi(instance, publicApiProvider.get());
    // The provided Integer is unboxed for the int setter, so a null course id throws a
    // NullPointerException rather than being stored.
    setCourseId(instance, courseIdProvider.get());
  }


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
