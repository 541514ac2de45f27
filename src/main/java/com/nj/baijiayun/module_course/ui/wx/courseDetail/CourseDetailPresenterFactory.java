/*
 * Dagger factory that returns a new CourseDetailPresenter on each get(). newInstance calls the
 * presenter's empty constructor. It then sets the course API, account API and course id through
 * CourseDetailPresenterInjector's static setters, taking one value from each provider per call.
 * There is no course type here because the presenter has no such field.
 */
package com.nj.baijiayun.module_course.ui.wx.courseDetail;

import com.nj.baijiayun.module_course.api.CourseApi;
import com.nj.baijiayun.module_public.api.AccountApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CourseDetailPresenterFactory implements Factory<CourseDetailPresenter> {
  private final Provider<CourseApi> courseApiProvider;

  private final Provider<AccountApi> publicApiProvider;

  private final Provider<Integer> courseIdProvider;

  public CourseDetailPresenterFactory(Provider<CourseApi> courseApiProvider,
      Provider<AccountApi> publicApiProvider, Provider<Integer> courseIdProvider) {
    this.courseApiProvider = courseApiProvider;
    this.publicApiProvider = publicApiProvider;
    this.courseIdProvider = courseIdProvider;
  }

  public static CourseDetailPresenterFactory create(Provider<CourseApi> courseApiProvider,
      Provider<AccountApi> publicApiProvider, Provider<Integer> courseIdProvider) {
    return new CourseDetailPresenterFactory(courseApiProvider, publicApiProvider, courseIdProvider);
  }

  public static CourseDetailPresenter newInstance(Provider<CourseApi> courseApiProvider,
      Provider<AccountApi> publicApiProvider, Provider<Integer> courseIdProvider) {
    // The constructor does nothing, so the fields stay null or zero until the three setters below
    // run. A load method called before then would reach a null API.
    CourseDetailPresenter instance = new CourseDetailPresenter();
    CourseDetailPresenterInjector.setCourseApi(instance, courseApiProvider.get());
    CourseDetailPresenterInjector.setPublicApi(instance, publicApiProvider.get());
    CourseDetailPresenterInjector.setCourseId(instance, courseIdProvider.get());
    return instance;
  }

  @Override
  public CourseDetailPresenter get() {
    return newInstance(courseApiProvider, publicApiProvider, courseIdProvider);
  }
}
