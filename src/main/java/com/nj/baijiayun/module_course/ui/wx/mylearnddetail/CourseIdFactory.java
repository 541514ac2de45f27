/*
 * Supplies the course id as a boxed Integer for injection. get() and provideCourseId take the
 * activity from the provider, pass it to MyLearnedCourseDetailModule.provideCourseId and box the
 * int result.
 */
package com.nj.baijiayun.module_course.ui.wx.mylearnddetail;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CourseIdFactory implements Factory<Integer> {
  private final Provider<MyLearnedCourseDetailActivity> activityProvider;

  public CourseIdFactory(Provider<MyLearnedCourseDetailActivity> activityProvider) {
    this.activityProvider = activityProvider;
  }

  @Override
  public Integer get() {
    return provideCourseId(activityProvider);
  }

  public static CourseIdFactory create(Provider<MyLearnedCourseDetailActivity> activityProvider) {
    return new CourseIdFactory(activityProvider);
  }

  public static int proxyCourseId(MyLearnedCourseDetailActivity activity) {
    return MyLearnedCourseDetailModule.provideCourseId(activity);
  }

  public static Integer provideCourseId(Provider<MyLearnedCourseDetailActivity> activityProvider) {
    // The factory keeps no value of its own; each call asks the provider for the activity again.
    return Integer.valueOf(CourseIdFactory.proxyCourseId(activityProvider.get()));
  }
}
