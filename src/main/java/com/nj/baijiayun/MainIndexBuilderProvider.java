/*
 * Supplies a new ClassifyFragmentInjector builder per get(), created as an inner instance of the
 * AppComponentImpl.MainModule stored at construction.
 */
package com.nj.baijiayun;

import com.nj.baijiayun.module_main.di.ClassifyFragmentInjector;

import javax.inject.Provider;

class MainIndexBuilderProvider implements Provider<ClassifyFragmentInjector.Builder> {
    final AppComponentImpl.MainModule module;

    MainIndexBuilderProvider(AppComponentImpl.MainModule module) {
        this.module = module;
    }

    @Override
    public ClassifyFragmentInjector.Builder get() {
        return module.new ClassifyFragmentInjectorBuilder();
    }
}
