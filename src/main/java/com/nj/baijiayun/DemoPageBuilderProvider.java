/*
 * Returns a new DemoPageSubcomponent builder on each get(), created from the
 * AppComponentImpl.DemoModule instance rather than the component.
 */
package com.nj.baijiayun;

import com.nj.baijiayun.module_common.demo.DemoPageSubcomponent;

import javax.inject.Provider;

class DemoPageBuilderProvider implements Provider<DemoPageSubcomponent.Builder> {
    final AppComponentImpl.DemoModule module;

    DemoPageBuilderProvider(AppComponentImpl.DemoModule module) {
        this.module = module;
    }

    @Override
    public DemoPageSubcomponent.Builder get() {
        return module.new DemoPageSubcomponentBuilder();
    }
}
