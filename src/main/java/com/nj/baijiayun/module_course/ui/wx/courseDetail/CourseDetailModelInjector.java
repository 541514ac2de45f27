/*
 * Fills four dependencies into an existing CourseDetailModel by assigning its fields directly.
 * injectMembers reads each provider once per call and passes the value to a static setter.
 * CourseDetailModelFactory calls the same static setters when it builds a model, so both paths
 * fill the fields the same way.
 */
package com.nj.baijiayun.module_course.ui.wx.courseDetail;

import com.nj.baijiayun.module_course.api.CourseApi;
import com.nj.baijiayun.module_public.api.AccountApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CourseDetailModelInjector implements MembersInjector<CourseDetailModel> {
  private final Provider<CourseApi> courseApiProvider;
  private final Provider<AccountApi> publicApiProvider;
  private final Provider<Integer> courseIdProvider;
  private final Provider<Integer> courseTypeProvider;

  public CourseDetailModelInjector(Provider<CourseApi> courseApiProvider, Provider<AccountApi> publicApiProvider, Provider<Integer> courseIdProvider, Provider<Integer> courseTypeProvider) {
    this.courseApiProvider = courseApiProvider;
    this.publicApiProvider = publicApiProvider;
    this.courseIdProvider = courseIdProvider;
    this.courseTypeProvider = courseTypeProvider;
  }

  @Override
  public void injectMembers(CourseDetailModel instance) {
    setCourseApi(instance, courseApiProvider.get());
    setPublicApi(instance, publicApiProvider.get());
    // The provided Integer is unboxed into the int parameter, so a null course id or course type
    // throws before the field is written.
    setCourseId(instance, courseIdProvider.get());
    setCourseType(instance, courseTypeProvider.get());
  }


  /**
   * Each setter is a plain assignment with no null check, so a null API is stored as it is.
   */
  public static void setCourseApi(CourseDetailModel courseDetailModel, CourseApi courseApi) {
    courseDetailModel.courseApi = courseApi;
  }

  public static void setCourseType(CourseDetailModel courseDetailModel, int courseType) {
    courseDetailModel.courseType = courseType;
  }

  public static void setPublicApi(CourseDetailModel courseDetailModel, AccountApi publicApi) {
    courseDetailModel.publicApi = publicApi;
  }

  public static void setCourseId(CourseDetailModel courseDetailModel, int courseId) {
    courseDetailModel.courseId = courseId;
  }
}
