/*
 * Produces a fresh CourseEntrySubcomponent builder per get(), created as an inner object of the
 * AppComponentImpl supplied at construction.
 */
package com.nj.baijiayun;

import javax.inject.Provider;

class CourseEntryBuilderProvider implements Provider<com.nj.baijiayun.module_course.CourseEntrySubcomponent.Builder> {
    final AppComponentImpl component;

    CourseEntryBuilderProvider(AppComponentImpl component) {
        this.component = component;
    }

    @Override
    public com.nj.baijiayun.module_course.CourseEntrySubcomponent.Builder get() {
        return component.new CourseEntrySubcomponentBuilder();
    }
}
