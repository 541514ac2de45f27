/*
 * Declares the singleton Dagger injector for BjyApp, whose builder must receive the Application
 * before build() returns the component.
 */
package com.nj.baijiayun;

import android.app.Application;

import javax.inject.Singleton;

import dagger.android.AndroidInjector;

@Singleton
public interface AppComponent extends AndroidInjector<BjyApp> {

    interface Builder {
        Builder application(Application application);

        AppComponent build();
    }
}
