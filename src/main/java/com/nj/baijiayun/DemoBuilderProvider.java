/*
 * Supplies a fresh DemoActivitySubcomponent builder for each get(), built as an inner instance of
 * the AppComponentImpl given to the constructor.
 */
package com.nj.baijiayun;

import com.nj.baijiayun.module_common.demo.DemoActivitySubcomponent;

import javax.inject.Provider;

class DemoBuilderProvider implements Provider<DemoActivitySubcomponent.Builder> {
    final AppComponentImpl component;

    DemoBuilderProvider(AppComponentImpl component) {
        this.component = component;
    }

    @Override
    public DemoActivitySubcomponent.Builder get() {
        return component.new DemoActivitySubcomponentBuilder();
    }
}
