/*
 * Returns a fresh SelectCourseActivitySubcomponent builder on each get(), created as an inner
 * object of the AppComponentImpl held since construction.
 */
package com.nj.baijiayun;

import com.nj.baijiayun.module_main.SelectCourseActivitySubcomponent;

import javax.inject.Provider;

class MainModuleBuilderProvider implements Provider<SelectCourseActivitySubcomponent.Builder> {
    final AppComponentImpl component;

    MainModuleBuilderProvider(AppComponentImpl component) {
        this.component = component;
    }

    @Override
    public SelectCourseActivitySubcomponent.Builder get() {
        return component.new SelectCourseActivitySubcomponentBuilder();
    }
}
