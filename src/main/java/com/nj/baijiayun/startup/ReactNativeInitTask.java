/*
 * Brings up the React Native layer. It sets the RN key, registers the root package and five bridge
 * services, initializes the manager under "BaijiayunApp", then preloads the "preLoad" page with an
 * empty Bundle. All steps run inside a single try, so a failure skips everything after it.
 */
package com.nj.baijiayun.startup;

import android.os.Bundle;

import com.nj.baijiayun.logger.core.AppLogger;
import com.nj.baijiayun.module_main.bridge.ActionServiceImpl;
import com.nj.baijiayun.module_main.bridge.AppStartServiceImpl;
import com.nj.baijiayun.module_main.bridge.ConfigServiceImpl;
import com.nj.baijiayun.module_main.bridge.LoginServiceImpl;
import com.nj.baijiayun.module_main.bridge.RouterServiceImpl;
import com.nj.baijiayun.module_public.helper.RnKeyHelper;
import com.nj.baijiayun.rn_interface.services.ReactNativeManager;
import com.nj.baijiyun.rnroot.service.RnRootPackage;

import java.util.ArrayList;
import java.util.List;

import org.jay.launchstarter.e_2;
import org.jay.launchstarter.f_2;

public class ReactNativeInitTask extends e_2 {

    @Override
    public List<Class<? extends f_2>> a() {
        // A one-element list naming NetworkInitTask.
        List<Class<? extends f_2>> dependencies = new ArrayList<>(1);
        dependencies.add(NetworkInitTask.class);
        return dependencies;
    }

    @Override
    public boolean f() {
        return true;
    }

    @Override
    public void run() {
        // Any exception ends the remaining steps and is only logged at debug level; run returns
        // normally.
        try {
            RnKeyHelper.setKey("reactNativeKey");

            ReactNativeManager.register(new RnRootPackage());
            ReactNativeManager.register(new AppStartServiceImpl());
            ReactNativeManager.register(new ActionServiceImpl());
            ReactNativeManager.register(new ConfigServiceImpl());
            ReactNativeManager.register(new LoginServiceImpl());
            ReactNativeManager.register(new RouterServiceImpl());
            // Registration comes first, so every service is already registered when the manager
            // initializes.
            ReactNativeManager.getInstance().init(b(), "BaijiayunApp");
            AppLogger.debug("TaskDispatcher init start");
            // 预加载RN页面
            ReactNativeManager.getInstance().preload(b(), "preLoad", new Bundle());
        } catch (Exception e) {
            AppLogger.debug("TaskDispatcher rnload Fail" + e.getMessage());
        }

    }
}
