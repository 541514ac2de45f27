/*
 * Dagger Android subcomponent for SelectCourseActivity. Its abstract Builder extends
 * AndroidInjector.Builder, so Dagger can create an injector for each activity instance.
 */
package com.nj.baijiayun.module_main;

import com.nj.baijiayun.module_main.ui.SelectCourseActivity;

import dagger.android.AndroidInjector;

/**
 * Injector for SelectCourseActivity, created through its Builder.
 */
public interface SelectCourseActivitySubcomponent extends AndroidInjector<SelectCourseActivity> {

    abstract class Builder extends AndroidInjector.Builder<SelectCourseActivity> {

    }

}
