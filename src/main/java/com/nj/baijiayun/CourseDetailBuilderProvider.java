/*
 * Supplies a new CourseDetailSubcomponent builder on each get(), constructed as an inner instance
 * of the AppComponentImpl stored at construction.
 */
package com.nj.baijiayun;

import javax.inject.Provider;

class CourseDetailBuilderProvider implements Provider<com.nj.baijiayun.module_course.CourseDetailSubcomponent.Builder> {
    final AppComponentImpl component;

    CourseDetailBuilderProvider(AppComponentImpl component) {
        this.component = component;
    }

    @Override
    public com.nj.baijiayun.module_course.CourseDetailSubcomponent.Builder get() {
        return component.new CourseDetailSubcomponentBuilder();
    }
}
