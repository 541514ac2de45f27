/*
 * Declares the Dagger Android injector for LoginByPwdFragment; its abstract Builder, based on
 * AndroidInjector.Builder, creates the injector that fills the fragment's injected members.
 */
package com.nj.baijiayun.module_public.di.fragment;

import com.nj.baijiayun.module_public.fragment.LoginByPwdFragment;

import dagger.android.AndroidInjector;

/**
 * Injector for LoginByPwdFragment (its password login presenter), created through its Builder.
 */
public interface PublicSubEntrySubcomponent extends AndroidInjector<LoginByPwdFragment> {

    abstract class Builder extends AndroidInjector.Builder<LoginByPwdFragment> {

    }
}
