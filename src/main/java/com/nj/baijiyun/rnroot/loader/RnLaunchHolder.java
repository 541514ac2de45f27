/*
 * Carries a root component name together with its launch-options bundle; RnViewCache keys views by
 * the name and starts them with the bundle.
 */
package com.nj.baijiyun.rnroot.loader;

import android.os.Bundle;

public class RnLaunchHolder {

    private String moduleName;
    private Bundle launchOptions;

    public RnLaunchHolder(String moduleName, Bundle launchOptions) {
        this.moduleName = moduleName;
        this.launchOptions = launchOptions;
    }

    public Bundle getLaunchOptions() {
        return launchOptions;
    }

    public String getModuleName() {
        return moduleName;
    }
}
