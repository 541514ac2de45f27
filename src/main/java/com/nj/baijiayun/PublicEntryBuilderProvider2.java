/*
 * Returns a fresh PublicSubEntrySubcomponent builder on every get(), created from the same kind of
 * AppComponentImpl.PublicModule instance as PublicEntryBuilderProvider.
 */
package com.nj.baijiayun;

import javax.inject.Provider;

class PublicEntryBuilderProvider2 implements Provider<com.nj.baijiayun.module_public.di.fragment.PublicSubEntrySubcomponent.Builder> {
    final AppComponentImpl.PublicModule module;

    PublicEntryBuilderProvider2(AppComponentImpl.PublicModule module) {
        this.module = module;
    }

    @Override
    public com.nj.baijiayun.module_public.di.fragment.PublicSubEntrySubcomponent.Builder get() {
        return module.new PublicSubEntrySubcomponentBuilder();
    }
}
