/*
 * Hands out a new MineFragmentInjector builder on every get(), built as an inner instance of the
 * AppComponentImpl.MainModule passed in.
 */
package com.nj.baijiayun;

import com.nj.baijiayun.module_main.di.MineFragmentInjector;

import javax.inject.Provider;

class MainPageBuilderProvider implements Provider<MineFragmentInjector.Builder> {
    final AppComponentImpl.MainModule module;

    MainPageBuilderProvider(AppComponentImpl.MainModule module) {
        this.module = module;
    }

    @Override
    public MineFragmentInjector.Builder get() {
        return module.new MineFragmentInjectorBuilder();
    }
}
