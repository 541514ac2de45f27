/*
 * Supplies the course type as a boxed Integer for injection. get() and provideCourseType take the
 * activity from the provider, pass it to MyLearnedCourseDetailModule.provideCourseType and box the
 * int result.
 */
package com.nj.baijiayun.module_course.ui.wx.mylearnddetail;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CourseTypeFactory implements Factory<Integer> {
  private final Provider<MyLearnedCourseDetailActivity> activityProvider;

  public CourseTypeFactory(Provider<MyLearnedCourseDetailActivity> activityProvider) {
    this.activityProvider = activityProvider;
  }

  @Override
  public Integer get() {
    return provideCourseType(activityProvider);
  }

  public static CourseTypeFactory create(Provider<MyLearnedCourseDetailActivity> activityProvider) {
    return new CourseTypeFactory(activityProvider);
  }

  public static int proxyCourseType(MyLearnedCourseDetailActivity activity) {
    return MyLearnedCourseDetailModule.provideCourseType(activity);
  }

  public static Integer provideCourseType(Provider<MyLearnedCourseDetailActivity> activityProvider) {
    // The factory keeps no value of its own; each call asks the provider for the activity again.
    return Integer.valueOf(CourseTypeFactory.proxyCourseType(activityProvider.get()));
  }
}
