/*
 * Dagger Android subcomponent that injects LoginActivity, built through its abstract
 * AndroidInjector.Builder subclass.
 */
package com.nj.baijiayun.module_public;

import com.nj.baijiayun.module_public.ui.LoginActivity;

import dagger.android.AndroidInjector;

public interface LoginActivitySubcomponent extends AndroidInjector<LoginActivity> {

    abstract class Builder extends AndroidInjector.Builder<LoginActivity> {

    }

}
