package com.facebook.react;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for React Native's generated PackageList (autolinking makes it from the JS app's node_modules).
 * No native npm module is present here, so the list starts empty and callers append their own packages.
 */
public class PackageList {
    public PackageList(ReactNativeHost reactNativeHost) {
    }

    public PackageList(Application application) {
    }

    /**
     * React Native's generated list always begins with MainReactPackage; this one returns a new
     * empty list on every call.
     */
    public List<ReactPackage> getPackages() {
        return new ArrayList<>();
    }
}
