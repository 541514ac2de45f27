/*
 * Dagger Android subcomponent that injects MainActivity; Dagger generates its implementation from
 * the abstract Builder.
 */
package com.nj.baijiayun.module_main;

import dagger.android.AndroidInjector;

/**
 * Injector for MainActivity, created through its Builder.
 */
public interface MainActivitySubcomponent extends AndroidInjector<MainActivity> {

    abstract class Builder extends AndroidInjector.Builder<MainActivity> {

    }

}
