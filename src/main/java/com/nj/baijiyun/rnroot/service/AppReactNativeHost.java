/*
 * ReactNativeHost created by RnRootPackage. It hands each ReactInstanceManager it builds to
 * ReactInstanceHolder so static helpers can emit events. It loads the JS entry module "index" with
 * developer support off, and adds this library's native package after the autolinked ones.
 */
package com.nj.baijiyun.rnroot.service;

import android.app.Application;

import com.facebook.react.PackageList;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.nj.baijiyun.rnroot.ReactInstanceHolder;
import com.nj.baijiyun.rnroot.bridge.RnNativePackage;

import java.util.List;

class AppReactNativeHost extends ReactNativeHost {
    final RnRootPackage outer;

    AppReactNativeHost(RnRootPackage RnRootPackage, Application application) {
        super(application);
        outer = RnRootPackage;
    }

    @Override
    protected ReactInstanceManager createReactInstanceManager() {
        // ReactNativeHost builds the manager lazily on the first getReactInstanceManager call, so
        // ReactInstanceHolder stays unset until then and emitting events before that throws.
        ReactInstanceManager hostReact = super.createReactInstanceManager();
        ReactInstanceHolder.setReactInstance(hostReact);
        return hostReact;
    }


    @Override
    protected String getJSMainModuleName() {
        return "index";
    }

    @Override
    public boolean getUseDeveloperSupport() {
        return false;
    }


    @Override
    protected List<ReactPackage> getPackages() {
        // RnNativePackage is appended after the autolinked packages returned by PackageList.
        List<ReactPackage> packages = new PackageList(this).getPackages();
        packages.add(new RnNativePackage());
        return packages;
    }
}
