/*
 * Returns a fresh LoginActivitySubcomponent builder per get(), created as an inner instance of the
 * AppComponentImpl held since construction.
 */
package com.nj.baijiayun;

import com.nj.baijiayun.module_public.LoginActivitySubcomponent;

import javax.inject.Provider;

class PublicBuilderProvider implements Provider<LoginActivitySubcomponent.Builder> {
    final AppComponentImpl component;

    PublicBuilderProvider(AppComponentImpl component) {
        this.component = component;
    }

    @Override
    public LoginActivitySubcomponent.Builder get() {
        return component.new LoginActivitySubcomponentBuilder();
    }
}
