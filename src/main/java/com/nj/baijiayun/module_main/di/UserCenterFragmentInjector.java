/*
 * Dagger Android subcomponent contract that also targets MineFragment, with its own Builder,
 * alongside MineFragmentInjector.
 */
package com.nj.baijiayun.module_main.di;

import com.nj.baijiayun.module_main.fragment.MineFragment;

import dagger.android.AndroidInjector;

public interface UserCenterFragmentInjector extends AndroidInjector<MineFragment> {
    abstract class Builder extends AndroidInjector.Builder<MineFragment> {
    }
}
