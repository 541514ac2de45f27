/*
 * Hands out a new ForgetPwdActivitySubcomponent builder on each get(), constructed as an inner
 * instance of the AppComponentImpl passed in.
 */
package com.nj.baijiayun;

import com.nj.baijiayun.module_public.ForgetPwdActivitySubcomponent;

import javax.inject.Provider;

class PublicSubBuilderProvider implements Provider<ForgetPwdActivitySubcomponent.Builder> {
    final AppComponentImpl component;

    PublicSubBuilderProvider(AppComponentImpl component) {
        this.component = component;
    }

    @Override
    public ForgetPwdActivitySubcomponent.Builder get() {
        return component.new ForgetPwdActivitySubcomponentBuilder();
    }
}
