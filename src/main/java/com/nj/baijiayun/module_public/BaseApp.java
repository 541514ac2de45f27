/*
 * Base application class for a DaggerApplication. It installs MultiDex as the base context is
 * attached. onCreate then checks the current process name against the package name. Secondary
 * processes are handed to onNonMainProcess and stop there. The main process records the static
 * instance, runs the subclass's initSdk and then AppInitHelper.init.
 */
package com.nj.baijiayun.module_public;

import android.content.Context;

import androidx.multidex.MultiDex;

import com.nj.baijiayun.basic.utils.AppUtils;
import com.nj.baijiayun.basic.utils.ProcessUtils;
import com.nj.baijiayun.module_public.helper.AppInitHelper;

import dagger.android.DaggerApplication;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseApp extends DaggerApplication {
    /**
     * Assigned only in the main process, so getInstance returns null in other processes or before
     * onCreate.
     */
    private static BaseApp instance;
    /**
     * A static map shared across the process and returned directly by getStartUpMap, so callers
     * can change it. The initial capacity is 2.
     */
    private static Map<String, Boolean> startUpMap = new HashMap<>(2);


    public static BaseApp getInstance() {
        return instance;
    }

    public static Map<String, Boolean> getStartUpMap() {
        return startUpMap;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Running in attachBaseContext, before onCreate, lets classes from secondary dex files
        // load during startup.
        MultiDex.install(base);

    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppUtils.init(this);
        String processName = ProcessUtils.getProcessName(getApplicationContext());
        // Secondary processes skip the full initialization
        if (!getApplicationInfo().packageName.equals(processName)) {
            onNonMainProcess();
            return;
        }
        // The instance is set before initSdk and AppInitHelper.init, so code they reach can
        // already call getInstance.
        instance = this;
        initSdk();
        AppInitHelper.init();

    }


    /**
     * Runs only in the main process, before AppInitHelper.init.
     */
    public abstract void initSdk();


    /**
     * The only setup secondary processes get from this class, apart from AppUtils.init.
     */
    protected abstract void onNonMainProcess();
}
