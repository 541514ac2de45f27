/*
 * Sets up the application. applicationInjector builds the Dagger component around this instance.
 * initSdk configures logging, then registers ten startup tasks with the i_2 dispatcher and calls
 * e() and then a() on it, all inside an AppStart trace section. A non-main process registers only
 * the push task, with a b_2 instance.
 */
package com.nj.baijiayun;

import androidx.core.os.TraceCompat;

import com.baijiayun.lib_compiler.GenerateEntry;
import com.baijiayun.lib_compiler.GeneratePay;
import com.nj.baijiayun.logger.core.AppLogger;
import com.nj.baijiayun.module_public.BaseApp;
import com.nj.baijiayun.module_public.helper.RnKeyHelper;
import com.nj.baijiayun.startup.ARouterInitTask;
import com.nj.baijiayun.startup.AutoSizeInitTask;
import com.nj.baijiayun.startup.NetworkHeartbeatTask;
import com.nj.baijiayun.startup.NetworkInitTask;
import com.nj.baijiayun.startup.PlayerDownloadInitTask;
import com.nj.baijiayun.startup.PushInitTask;
import com.nj.baijiayun.startup.ReactNativeInitTask;
import com.nj.baijiayun.startup.ThirdPartyInitTask;
import com.nj.baijiayun.startup.WebCacheInitTask;
import com.nj.baijiayun.startup.X5InitTask;

import org.jay.launchstarter.b_2;
import org.jay.launchstarter.i_2;

import dagger.android.AndroidInjector;
import dagger.android.DaggerApplication;

@GenerateEntry(appId = "com.example.app")
@GeneratePay(appId = "com.example.app", needGenerate = true)
public class BjyApp extends BaseApp {

    /**
     * Debug output follows isDebug(), so logging stays out of debug mode while it returns false.
     */
    private void initLogger() {
        // 工具类初始化
        AppLogger.setDebug(isDebug());
        AppLogger.setLevel(2);//设置打印等级
        AppLogger.d("[zywxApp]");
        AppLogger.init(this);
    }

    /**
     * The builder must be given this application before build(); the component it returns serves
     * as the app's injector.
     */
    @Override
    protected AndroidInjector<? extends DaggerApplication> applicationInjector() {
        AppComponent.Builder appComponentBuilder = AppComponentImpl.builder();
        appComponentBuilder.application(this);
        return appComponentBuilder.build();
    }

    @Override
    protected void onNonMainProcess() {
        // A new b_2 per call; only PushInitTask is passed to it, then a() is called with no
        // arguments.
        b_2 delayDispatcher = new b_2();
        delayDispatcher.a(new PushInitTask(this));
        delayDispatcher.a();
    }

    @Override
    public void initSdk() {
        // Logger setup runs before the AppStart section opens, so its time is outside that trace.
        initLogger();
        TraceCompat.beginSection("AppStart");
        // The key is set before any task is registered or the dispatcher is obtained.
        RnKeyHelper.setKey("Main");
        // The static a(this) call comes before b(), so the dispatcher is reached only after it has
        // been given the application.
        i_2.a(this);
        i_2 dispatcher = i_2.b();
        dispatcher.a(new ReactNativeInitTask());
        dispatcher.a(new WebCacheInitTask());
        dispatcher.a(new NetworkInitTask());
        dispatcher.a(new PlayerDownloadInitTask());
        dispatcher.a(new NetworkHeartbeatTask());
        dispatcher.a(new ARouterInitTask());
        dispatcher.a(new PushInitTask(this));
        dispatcher.a(new X5InitTask());
        dispatcher.a(new AutoSizeInitTask());
        dispatcher.a(new ThirdPartyInitTask());
        // e() and a() are called only after all ten tasks are added.
        dispatcher.e();
        dispatcher.a();
        TraceCompat.endSection();
        // Opens a second section right after AppStart ends; this method does not end it.
        TraceCompat.beginSection("MainPageStart");
    }

    public static boolean isDebug() {
        return false;
    }
}
