/*
 * Dagger-android subcomponent for MyLearnedCourseDetailActivity. The nested Builder creates one
 * for each activity instance that asks for injection.
 */
package com.nj.baijiayun.module_course;

import com.nj.baijiayun.module_course.ui.wx.mylearnddetail.MyLearnedCourseDetailActivity;

import dagger.android.AndroidInjector;

/**
 * Injects the learned-course screen: its course id and type (MyLearnedCourseDetailActivityMembersInjector
 * with CourseIdFactory/CourseTypeFactory) and its presenter (MyLearnedCourseDetailPresenterFactory).
 */
public interface MyLearnedCourseDetailSubcomponent extends AndroidInjector<MyLearnedCourseDetailActivity> {
    /**
     * Dagger generates the subclass, and the builder seeds it with the activity being injected.
     */
    abstract class Builder extends AndroidInjector.Builder<MyLearnedCourseDetailActivity> {
    }
}
