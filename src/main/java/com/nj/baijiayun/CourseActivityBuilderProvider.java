/*
 * Hands out a new CourseActivitySubcomponent builder on each get(), created as an inner instance
 * of the AppComponentImpl passed in.
 */
package com.nj.baijiayun;

import com.nj.baijiayun.module_course.CourseActivitySubcomponent;

import javax.inject.Provider;

class CourseActivityBuilderProvider implements Provider<CourseActivitySubcomponent.Builder> {
    final AppComponentImpl component;

    CourseActivityBuilderProvider(AppComponentImpl component) {
        this.component = component;
    }

    @Override
    public CourseActivitySubcomponent.Builder get() {
        return component.new CourseActivitySubcomponentBuilder();
    }
}
