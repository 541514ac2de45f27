/*
 * Dagger Android subcomponent contract injecting a HomeFragment, with the Builder Dagger uses to
 * create it.
 */
package com.nj.baijiayun.module_main.di;

import com.nj.baijiayun.module_main.fragment.HomeFragment;

import dagger.android.AndroidInjector;

public interface HomeFragmentInjector extends AndroidInjector<HomeFragment> {
    abstract class Builder extends AndroidInjector.Builder<HomeFragment> {}
}
