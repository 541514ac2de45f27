/*
 * Dagger Android subcomponent that injects ForgetPwdActivity, built through its abstract
 * AndroidInjector.Builder subclass.
 */
package com.nj.baijiayun.module_public;

import com.nj.baijiayun.module_public.ui.ForgetPwdActivity;

import dagger.android.AndroidInjector;

public interface ForgetPwdActivitySubcomponent extends AndroidInjector<ForgetPwdActivity> {

    abstract class Builder extends AndroidInjector.Builder<ForgetPwdActivity> {

    }

}
