/*
 * Supplies a fresh SetPwdActivitySubcomponent builder per get(), created as an inner object of the
 * AppComponentImpl stored at construction.
 */
package com.nj.baijiayun;

import com.nj.baijiayun.module_public.SetPwdActivitySubcomponent;

import javax.inject.Provider;

class PublicVBuilderProvider implements Provider<SetPwdActivitySubcomponent.Builder> {
    final AppComponentImpl component;

    PublicVBuilderProvider(AppComponentImpl component) {
        this.component = component;
    }

    @Override
    public SetPwdActivitySubcomponent.Builder get() {
        return component.new SetPwdActivitySubcomponentBuilder();
    }
}
