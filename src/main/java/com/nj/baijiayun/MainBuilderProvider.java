/*
 * Hands out a new MainActivitySubcomponent builder on each get(), created as an inner instance of
 * the AppComponentImpl passed in.
 */
package com.nj.baijiayun;

import com.nj.baijiayun.module_main.MainActivitySubcomponent;

import javax.inject.Provider;

class MainBuilderProvider implements Provider<MainActivitySubcomponent.Builder> {
    final AppComponentImpl component;

    MainBuilderProvider(AppComponentImpl component) {
        this.component = component;
    }

    @Override
    public MainActivitySubcomponent.Builder get() {
        return component.new MainActivitySubcomponentBuilder();
    }
}
