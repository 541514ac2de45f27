package com.nj.baijiayun.module_course.ui.wx.courseDetail;

import com.nj.baijiayun.module_course.api.CourseApi;
import com.nj.baijiayun.module_public.api.AccountApi;

import h.b_2;

/**
 * Static field setters used by CourseDetailModelFactory.newInstance to fill a model after its
 * no-arg constructor runs.
 */
public final class CourseDetailModelInjector implements b_2<CourseDetailModel> {

  public static void setCourseApi(CourseDetailModel courseDetailModel, CourseApi courseApi) {
    courseDetailModel.courseApi = courseApi;
  }

  /**
   * Takes a primitive int, so a boxed null from the caller fails before this assignment.
   */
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
