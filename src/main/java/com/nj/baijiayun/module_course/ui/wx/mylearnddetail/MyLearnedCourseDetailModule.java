/*
 * Supplies the learned-course presenter's course id and course type. Each value is read on every
 * call from the activity's current intent by WxCourseDetailActivity.readIntExtra, under the same
 * keys as the activity's route parameters.
 */
package com.nj.baijiayun.module_course.ui.wx.mylearnddetail;

import com.nj.baijiayun.module_course.ui.wx.courseDetail.WxCourseDetailActivity;

/**
 * Bindings of the learned-course screen: the course id and type of its intent (int extras, or text
 * from a route URI).
 */
public final class MyLearnedCourseDetailModule {
    private MyLearnedCourseDetailModule() {
    }

    public static int provideCourseId(MyLearnedCourseDetailActivity activity) {
        return WxCourseDetailActivity.readIntExtra(activity.getIntent(), "courseId");
    }

    public static int provideCourseType(MyLearnedCourseDetailActivity activity) {
        return WxCourseDetailActivity.readIntExtra(activity.getIntent(), "courseType");
    }
}
