/*
 * Dagger factory that builds a fresh CourseDetailModel on each get() call. newInstance creates the
 * model with its no-argument constructor, takes one value from each of the four providers, and
 * stores each value through CourseDetailModelInjector's static setters. The providers are read
 * again on every get(), so each model holds whatever values they return at that moment.
 */
package com.nj.baijiayun.module_course.ui.wx.courseDetail;

import com.nj.baijiayun.module_course.api.CourseApi;
import com.nj.baijiayun.module_public.api.AccountApi;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CourseDetailModelFactory implements Factory<CourseDetailModel> {
  private final Provider<CourseApi> courseApiProvider;

  private final Provider<AccountApi> publicApiProvider;

  /**
   * The Integer values are unboxed when passed to the int setters, so a provider that returns null
   * throws a NullPointerException during injection.
   */
  private final Provider<Integer> courseIdProvider;

  private final Provider<Integer> courseTypeProvider;

  public CourseDetailModelFactory(Provider<CourseApi> courseApiProvider,
      Provider<AccountApi> publicApiProvider, Provider<Integer> courseIdProvider,
      Provider<Integer> courseTypeProvider) {
    this.courseApiProvider = courseApiProvider;
    this.publicApiProvider = publicApiProvider;
    this.courseIdProvider = courseIdProvider;
    this.courseTypeProvider = courseTypeProvider;
  }

  public static CourseDetailModelFactory create(Provider<CourseApi> courseApiProvider,
      Provider<AccountApi> publicApiProvider, Provider<Integer> courseIdProvider,
      Provider<Integer> courseTypeProvider) {
    return new CourseDetailModelFactory(courseApiProvider, publicApiProvider, courseIdProvider, courseTypeProvider);
  }

  public static CourseDetailModel newInstance(Provider<CourseApi> courseApiProvider,
      Provider<AccountApi> publicApiProvider, Provider<Integer> courseIdProvider,
      Provider<Integer> courseTypeProvider) {
    // The fields are set after construction in the order course API, account API, course id,
    // course type. No setter reads another field, so the order does not change the result.
    CourseDetailModel instance = new CourseDetailModel();
    CourseDetailModelInjector.setCourseApi(instance, courseApiProvider.get());
    CourseDetailModelInjector.setPublicApi(instance, publicApiProvider.get());
    CourseDetailModelInjector.setCourseId(instance, courseIdProvider.get());
    CourseDetailModelInjector.setCourseType(instance, courseTypeProvider.get());
    return instance;
  }

  @Override
  public CourseDetailModel get() {
    return newInstance(courseApiProvider, publicApiProvider, courseIdProvider, courseTypeProvider);
  }
}
