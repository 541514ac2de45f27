/*
 * Returns a fresh CourseSubcomponent builder on every get(), built as an inner object of the
 * AppComponentImpl given to the constructor.
 */
package com.nj.baijiayun;

import com.nj.baijiayun.module_course.CourseSubcomponent;

import javax.inject.Provider;

class CourseBuilderProvider implements Provider<CourseSubcomponent.Builder> {
    final AppComponentImpl component;

    CourseBuilderProvider(AppComponentImpl component) {
        this.component = component;
    }

    @Override
    public CourseSubcomponent.Builder get() {
        return component.new CourseSubcomponentBuilder();
    }
}
