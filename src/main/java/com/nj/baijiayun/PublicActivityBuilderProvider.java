/*
 * Hands out a new BindPhoneActivitySubcomponent builder on each get(), built as an inner object of
 * the AppComponentImpl passed to the constructor.
 */
package com.nj.baijiayun;

import com.nj.baijiayun.module_public.BindPhoneActivitySubcomponent;

import javax.inject.Provider;

class PublicActivityBuilderProvider implements Provider<BindPhoneActivitySubcomponent.Builder> {
    final AppComponentImpl component;

    PublicActivityBuilderProvider(AppComponentImpl component) {
        this.component = component;
    }

    @Override
    public BindPhoneActivitySubcomponent.Builder get() {
        return component.new BindPhoneActivitySubcomponentBuilder();
    }
}
