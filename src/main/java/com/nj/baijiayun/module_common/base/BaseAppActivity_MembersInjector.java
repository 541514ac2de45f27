/*
 * Static setters that fill the two injected fields of an activity that already exists, one member
 * per method.
 */
package com.nj.baijiayun.module_common.base;

import com.nj.baijiayun.module_common.mvp.BasePresenter;

import dagger.android.DispatchingAndroidInjector;

/**
 * Sets the injected members of a BaseAppActivity (the form Dagger's members injectors take).
 */
public final class BaseAppActivity_MembersInjector {
    private BaseAppActivity_MembersInjector() {
    }

    public static void injectAndroidInjector(BaseAppActivity<?> instance, DispatchingAndroidInjector<Object> injector) {
        instance.androidInjector = injector;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <P extends BasePresenter> void injectMPresenter(BaseAppActivity instance, P presenter) {
        // The raw parameter lets one method set a presenter whatever the activity's presenter type
        // is.
        instance.mPresenter = presenter;
    }
}
