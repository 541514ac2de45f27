/*
 * Dagger Android subcomponent that injects SetPwdActivity, built through its abstract
 * AndroidInjector.Builder subclass.
 */
package com.nj.baijiayun.module_public;

import com.nj.baijiayun.module_public.ui.SetPwdActivity;

import dagger.android.AndroidInjector;

public interface SetPwdActivitySubcomponent extends AndroidInjector<SetPwdActivity> {

    abstract class Builder extends AndroidInjector.Builder<SetPwdActivity> {

    }

}
