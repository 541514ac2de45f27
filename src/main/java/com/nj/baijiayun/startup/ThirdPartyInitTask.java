/*
 * Registers app-wide lifecycle hooks and helper libraries. These are the activity tracker, whose
 * listener refreshes app state on backgrounding, the floating-window library, and the app state
 * manager with its config. It also adds lifecycle logging, activity collection, an image loader
 * backed by Glide, and the eye-protection mask.
 */
package com.nj.baijiayun.startup;

import android.app.Application;

import androidx.core.content.ContextCompat;

import com.baijiayun.jiketianxia.R;
import com.bumptech.glide.Glide;
import com.lzf.easyfloat.EasyFloat;
import com.nj.baijiayun.BjyApp;
import com.nj.baijiayun.module_common.util.ProtectEyesManager;
import com.nj.baijiayun.module_public.helper.config.ConfigManager;
import com.nj.baijiayun.module_public.helper.config.ThemeHelper;
import com.nj.baijiayun.module_public.manager.ActivityCollector;
import com.nj.baijiayun.module_public.manager.ActivityTracker;
import com.nj.baijiayun.module_public.manager.AppStateManager;
import com.nj.baijiayun.module_public.manager.LifecycleLogger;
import com.yuyh.library.imgsel.a_2;

import org.jay.launchstarter.e_2;

public class ThirdPartyInitTask extends e_2 {

    @Override
    public void run() {
        Application application = b();
        // The listener is attached before the tracker is registered, so the first lifecycle
        // callbacks already reach it.
        ActivityTracker tracker = ActivityTracker.getInstance();
        tracker.setListener(new ActivityTrackerListener());
        application.registerActivityLifecycleCallbacks(tracker);

        //初始化悬浮窗
        EasyFloat.init(b(), BjyApp.isDebug());
        //初始化应用状态管理器
        AppStateManager.getInstance().init(ConfigManager.getInstance().getAppStateConfig());
        //管理生命周期，并添加log输出
        b().registerActivityLifecycleCallbacks(new LifecycleLogger());
        b().registerActivityLifecycleCallbacks(new ActivityCollector());
        //框架初始化
        a_2.a().a((context, s, view) -> {
            Glide.with(context).load(s).into(view);
        });
        //护眼模式Manager初始化
        ProtectEyesManager protectEyesManager = ProtectEyesManager.getInstance();
        // Mode and mask color are both set before init is called.
        protectEyesManager.setMode(ThemeHelper.getProtectEyesMode());
        protectEyesManager.setMaskColor(ContextCompat.getColor(b(), R.color.mask_protect_eyes));
        protectEyesManager.init(b());
    }

}
