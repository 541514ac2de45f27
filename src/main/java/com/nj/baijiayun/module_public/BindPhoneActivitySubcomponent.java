/*
 * Dagger Android subcomponent that injects BindPhoneActivity, built through its abstract
 * AndroidInjector.Builder subclass.
 */
package com.nj.baijiayun.module_public;

import com.nj.baijiayun.module_public.ui.BindPhoneActivity;

import dagger.android.AndroidInjector;

public interface BindPhoneActivitySubcomponent extends AndroidInjector<BindPhoneActivity> {

    abstract class Builder extends AndroidInjector.Builder<BindPhoneActivity> {

    }

}
