/*
 * Returns a new UserCenterFragmentInjector builder on each get(), created from the
 * AppComponentImpl.MainTabModule instance rather than from MainModule or the component.
 */
package com.nj.baijiayun;

import com.nj.baijiayun.module_main.di.UserCenterFragmentInjector;

import javax.inject.Provider;

class MainTabBuilderProvider implements Provider<UserCenterFragmentInjector.Builder> {
    final AppComponentImpl.MainTabModule module;

    MainTabBuilderProvider(AppComponentImpl.MainTabModule module) {
        this.module = module;
    }

    @Override
    public UserCenterFragmentInjector.Builder get() {
        return module.new UserCenterFragmentInjectorBuilder();
    }
}
