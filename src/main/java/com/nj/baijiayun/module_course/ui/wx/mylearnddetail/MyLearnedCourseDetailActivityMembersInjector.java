/*
 * Fills the activity's mCourseId and mCourseType fields from two Integer providers, id first and
 * then type. The static setters allow the same assignment without an injector instance.
 */
package com.nj.baijiayun.module_course.ui.wx.mylearnddetail;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MyLearnedCourseDetailActivityMembersInjector implements MembersInjector<MyLearnedCourseDetailActivity> {
  private final Provider<Integer> courseIdProvider;
  private final Provider<Integer> courseTypeProvider;

  public MyLearnedCourseDetailActivityMembersInjector(Provider<Integer> courseIdProvider, Provider<Integer> courseTypeProvider) {
    this.courseIdProvider = courseIdProvider;
    this.courseTypeProvider = courseTypeProvider;
  }

  @Override
  public void injectMembers(MyLearnedCourseDetailActivity instance) {
    // Each provider is asked once per injection. The Integer is unboxed into an int field, so a
    // null from a provider would throw.
    injectCourseId(instance, courseIdProvider.get());
    injectCourseType(instance, courseTypeProvider.get());
  }

  public static void injectCourseId(MyLearnedCourseDetailActivity instance, int courseId) {
    instance.mCourseId = courseId;
  }

  public static void injectCourseType(MyLearnedCourseDetailActivity instance, int courseType) {
    instance.mCourseType = courseType;
  }
}
