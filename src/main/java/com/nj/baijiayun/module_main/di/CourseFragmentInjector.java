/*
 * Dagger Android subcomponent contract that injects a CourseFragment, with the Builder Dagger uses
 * to create it.
 */
package com.nj.baijiayun.module_main.di;

import com.nj.baijiayun.module_main.fragment.CourseFragment;

import dagger.android.AndroidInjector;

public interface CourseFragmentInjector extends AndroidInjector<CourseFragment>{
    abstract class Builder extends AndroidInjector.Builder<CourseFragment> {}
}
