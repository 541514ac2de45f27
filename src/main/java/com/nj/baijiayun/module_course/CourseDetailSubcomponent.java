/*
 * Dagger-android subcomponent that injects WxCourseDetailActivity; its nested Builder lets Dagger
 * create one per activity that asks for injection.
 */
package com.nj.baijiayun.module_course;

import com.nj.baijiayun.module_course.ui.wx.courseDetail.WxCourseDetailActivity;

import dagger.android.AndroidInjector;

/**
 * Injects the course detail screen: its detail and outline presenters, built by
 * CourseDetailModelFactory and CourseDetailPresenterFactory from CourseDetailModule's bindings.
 */
public interface CourseDetailSubcomponent extends AndroidInjector<WxCourseDetailActivity> {
    /**
     * Dagger generates the subclass; the activity being injected is bound into the graph through
     * it.
     */
    abstract class Builder extends AndroidInjector.Builder<WxCourseDetailActivity> {
    }
}
