/*
 * Reads the component name from RnRootPackage on every call rather than keeping a copy.
 */
package com.nj.baijiyun.rnroot.config;

import com.nj.baijiyun.rnroot.service.RnRootPackage;

/**
 * Settings of the React Native root.
 */
public class RnConfig {

    /**
     * The root component every React page renders, as given to RnRootPackage.init.
     */
    public static String getMainComponentName() {
        return RnRootPackage.getModuleName();
    }
}
