/*
 * Supplies a fresh HomeFragmentInjector builder per get(), constructed as an inner object of the
 * AppComponentImpl.MainModule given at construction.
 */
package com.nj.baijiayun;

import com.nj.baijiayun.module_main.di.HomeFragmentInjector;

import javax.inject.Provider;

class MainRootBuilderProvider implements Provider<HomeFragmentInjector.Builder> {
    final AppComponentImpl.MainModule module;

    MainRootBuilderProvider(AppComponentImpl.MainModule module) {
        this.module = module;
    }

    @Override
    public HomeFragmentInjector.Builder get() {
        return module.new HomeFragmentInjectorBuilder();
    }
}
