/*
 * Dagger Android subcomponent contract that injects a ClassifyFragment, with the Builder Dagger
 * uses to create it.
 */
package com.nj.baijiayun.module_main.di;

import com.nj.baijiayun.module_main.fragment.ClassifyFragment;

import dagger.android.AndroidInjector;

public interface ClassifyFragmentInjector extends AndroidInjector<ClassifyFragment> {
    abstract class Builder extends AndroidInjector.Builder<ClassifyFragment> {}
}
