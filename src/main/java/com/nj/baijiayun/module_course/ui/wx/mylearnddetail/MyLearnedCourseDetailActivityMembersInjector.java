package com.nj.baijiayun.module_course.ui.wx.mylearnddetail;

import h.b_2;

/**
 * Writes the course id and type straight into the activity's fields, so they must be set before
 * anything reads mCourseId or mCourseType.
 */
public final class MyLearnedCourseDetailActivityMembersInjector implements b_2<MyLearnedCourseDetailActivity> {
  public static void injectCourseId(MyLearnedCourseDetailActivity instance, int courseId) {
    instance.mCourseId = courseId;
  }

  public static void injectCourseType(MyLearnedCourseDetailActivity instance, int courseType) {
    instance.mCourseType = courseType;
  }
}
