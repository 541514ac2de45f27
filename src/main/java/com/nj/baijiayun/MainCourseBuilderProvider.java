/*
 * Returns a fresh CourseFragmentInjector builder on every get(), constructed as an inner object of
 * the AppComponentImpl.MainModule given to the constructor.
 */
package com.nj.baijiayun;

import com.nj.baijiayun.module_main.di.CourseFragmentInjector;

import javax.inject.Provider;

class MainCourseBuilderProvider implements Provider<CourseFragmentInjector.Builder> {
    final AppComponentImpl.MainModule module;

    MainCourseBuilderProvider(AppComponentImpl.MainModule module) {
        this.module = module;
    }

    @Override
    public CourseFragmentInjector.Builder get() {
        return module.new CourseFragmentInjectorBuilder();
    }
}
