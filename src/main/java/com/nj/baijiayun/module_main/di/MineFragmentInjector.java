/*
 * Dagger Android subcomponent contract that injects a MineFragment, with the Builder Dagger uses
 * to create it.
 */
package com.nj.baijiayun.module_main.di;

import com.nj.baijiayun.module_main.fragment.MineFragment;

import dagger.android.AndroidInjector;

public interface MineFragmentInjector extends AndroidInjector<MineFragment> {
    abstract class Builder extends AndroidInjector.Builder<MineFragment> {
    }
}
