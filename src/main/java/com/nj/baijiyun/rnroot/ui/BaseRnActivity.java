/*
 * Hosts a React Native screen in an activity whose delegate is a BaseRnActivityDelegate built for
 * the component name that RnConfig supplies. The delegate is kept so that other code can reach it.
 */
package com.nj.baijiyun.rnroot.ui;

import androidx.annotation.Nullable;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.nj.baijiyun.rnroot.config.RnConfig;

public class BaseRnActivity extends ReactActivity {
    private ReactActivityDelegate reactActivityDelegate;

    @Override
    protected ReactActivityDelegate createReactActivityDelegate() {
        reactActivityDelegate = new BaseRnActivityDelegate(this, this, getMainComponentName());
        return reactActivityDelegate;
    }

    @Nullable
    @Override
    protected String getMainComponentName() {
        return RnConfig.getMainComponentName();
    }

    /**
     * Returns null until the framework has called createReactActivityDelegate.
     */
    public ReactActivityDelegate getReactActivityDelegate() {
        return reactActivityDelegate;
    }
}
