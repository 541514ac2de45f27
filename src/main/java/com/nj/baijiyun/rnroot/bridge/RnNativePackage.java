/*
 * ReactPackage that AppReactNativeHost appends to the autolinked packages. It supplies this
 * library's three bridge modules and two view managers. React Native calls both factory methods
 * while building its context, and each call returns new instances bound to that context.
 */
package com.nj.baijiyun.rnroot.bridge;

import androidx.annotation.NonNull;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.nj.baijiyun.rnroot.widget.BannerManager;
import com.nj.baijiyun.rnroot.widget.RefreshManager;

import java.util.ArrayList;
import java.util.List;

public class RnNativePackage implements ReactPackage {

    @NonNull
    @Override
    public List<NativeModule> createNativeModules(@NonNull ReactApplicationContext reactContext) {

        // Module names must be distinct across all packages; these register as WLBaseActionModule,
        // WLBaseInfoModule and AppSettingModule.
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new BaseActionModule(reactContext));
        modules.add(new BaseInfoModule(reactContext));
        modules.add(new AppSettingModule(reactContext));
        return modules;
    }


    @NonNull
    @Override
    public List<ViewManager> createViewManagers(@NonNull ReactApplicationContext reactContext) {
        List<ViewManager> list = new ArrayList<>();
        list.add(new RefreshManager());
        list.add(new BannerManager());

        return list;
    }
}
