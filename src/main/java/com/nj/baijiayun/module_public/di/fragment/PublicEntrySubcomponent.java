/*
 * Declares the Dagger Android injector for LoginByCodeFragment; its abstract Builder, based on
 * AndroidInjector.Builder, creates the injector that fills the fragment's injected members.
 */
package com.nj.baijiayun.module_public.di.fragment;

import com.nj.baijiayun.module_public.fragment.LoginByCodeFragment;

import dagger.android.AndroidInjector;

/**
 * Injector for LoginByCodeFragment (its SMS-code login presenter), created through its Builder.
 */
public interface PublicEntrySubcomponent extends AndroidInjector<LoginByCodeFragment> {

    abstract class Builder extends AndroidInjector.Builder<LoginByCodeFragment> {

    }
}
