/*
 * Feeds the React activity delegate two inputs from outside the usual defaults. Launch options
 * come from the hosting activity's intent, and the React Native host comes from the
 * ReactNativeManager singleton instead of the application.
 */
package com.nj.baijiyun.rnroot.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;

import com.facebook.react.ReactActivity;
import com.facebook.react.ReactActivityDelegate;
import com.facebook.react.ReactNativeHost;
import com.nj.baijiayun.rn_interface.services.ReactNativeManager;

class BaseRnActivityDelegate extends ReactActivityDelegate {

    final BaseRnActivity activity;

    BaseRnActivityDelegate(BaseRnActivity activity, ReactActivity reactActivity, String mainComponentName) {
        super(reactActivity, mainComponentName);
        this.activity = activity;
    }


    @Nullable
    @Override
    protected Bundle getLaunchOptions() {
        // Returns null when the intent has no "optBundle" extra; any bundle found here becomes the
        // root component's initial props.
        return activity.getIntent().getBundleExtra("optBundle");
    }

    @Override
    protected ReactNativeHost getReactNativeHost() {
        return (ReactNativeHost) ReactNativeManager.getInstance().getReactNativeHost();
    }
}
