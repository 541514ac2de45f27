/*
 * Returns a new CourseSubPageSubcomponent builder on every get(), built as an inner instance of
 * the AppComponentImpl stored at construction.
 */
package com.nj.baijiayun;

import javax.inject.Provider;

class CourseSubBuilderProvider implements Provider<com.nj.baijiayun.module_course.CourseSubPageSubcomponent.Builder> {
    final AppComponentImpl component;

    CourseSubBuilderProvider(AppComponentImpl component) {
        this.component = component;
    }

    @Override
    public com.nj.baijiayun.module_course.CourseSubPageSubcomponent.Builder get() {
        return component.new CourseSubPageSubcomponentBuilder();
    }
}
