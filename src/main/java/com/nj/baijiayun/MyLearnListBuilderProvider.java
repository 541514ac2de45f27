/*
 * Supplies a fresh MyLearnListSubcomponent builder on every get(), created as an inner instance of
 * the AppComponentImpl.MyLearnListModule stored at construction.
 */
package com.nj.baijiayun;

import com.nj.baijiayun.module_course.ui.wx.mylearnlist.MyLearnListSubcomponent;

import javax.inject.Provider;

class MyLearnListBuilderProvider implements Provider<MyLearnListSubcomponent.Builder> {
    final AppComponentImpl.MyLearnListModule module;

    MyLearnListBuilderProvider(AppComponentImpl.MyLearnListModule module) {
        this.module = module;
    }

    @Override
    public MyLearnListSubcomponent.Builder get() {
        return module.new MyLearnListSubcomponentBuilder();
    }
}
