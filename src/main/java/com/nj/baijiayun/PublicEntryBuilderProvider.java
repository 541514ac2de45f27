/*
 * Supplies a new PublicEntrySubcomponent builder on each get(), created from the
 * AppComponentImpl.PublicModule instance, which PublicEntryBuilderProvider2 also uses for its
 * sub-entry builder.
 */
package com.nj.baijiayun;

import javax.inject.Provider;

class PublicEntryBuilderProvider implements Provider<com.nj.baijiayun.module_public.di.fragment.PublicEntrySubcomponent.Builder> {
    final AppComponentImpl.PublicModule module;

    PublicEntryBuilderProvider(AppComponentImpl.PublicModule module) {
        this.module = module;
    }

    @Override
    public com.nj.baijiayun.module_public.di.fragment.PublicEntrySubcomponent.Builder get() {
        return module.new PublicEntrySubcomponentBuilder();
    }
}
