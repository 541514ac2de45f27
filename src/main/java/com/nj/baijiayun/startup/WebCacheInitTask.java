/*
 * Installs a crash screen and a global RxJava error handler, applies the shared refresh-layout
 * style, sets up WebView resource caching and then calls AppBootstrap.init. a() returns a
 * one-element list naming ReactNativeInitTask.
 */
package com.nj.baijiayun.startup;

import com.nj.baijiayun.AppBootstrap;
import com.nj.baijiayun.BjyApp;
import com.nj.baijiayun.logger.core.AppLogger;
import com.nj.baijiayun.refresh.smartrv.SmartRefreshRegistry;

import io.reactivex.plugins.RxJavaPlugins;

import cat.ereza.customactivityoncrash.CustomActivityOnCrash;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.jay.launchstarter.f_2;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptor;
import ren.yale.android.cachewebviewlib.a.c_2;

public class WebCacheInitTask extends f_2 {

    @Override
    public List<Class<? extends f_2>> a() {
        List<Class<? extends f_2>> dependencies = new ArrayList<>(1);
        dependencies.add(ReactNativeInitTask.class);//WebCache的初始化依赖react-native的初始化
        return dependencies;
    }

    @Override
    public boolean k() {
        return true;
    }

    @Override
    public void run() {
        //定义全局的异常捕捉
        CustomActivityOnCrash.install(b());
        // Without a global handler, RxJava rethrows undeliverable errors and crashes the app. Here
        // they are only logged.
        RxJavaPlugins.setErrorHandler((e) -> {
            AppLogger.error("RxJava catch global exception", e);
        });
        initRefreshLayoutStyle();
        //web资源缓存
        initWebViewCache();
        AppBootstrap.init();
    }

    private void initRefreshLayoutStyle() {
        // 刷新样式统一
        SmartRefreshRegistry.setRefreshConfig(new RefreshLayoutAdapter());
    }

    private void initWebViewCache() {
        WebViewCacheInterceptor.Builder builder = new WebViewCacheInterceptor.Builder(b());
        // The cache lives in a fixed folder under the app's internal cache directory. 104857600
        // bytes = 100 × 1024 × 1024, the 100 MB noted below.
        builder.a(new File(b().getBaseContext().getCacheDir(), "cache_path_name")) //缓存目录
                .a(104857600)    // 最大缓存空间100MB
                .b(20)      //连接超时时间20s
                .c(20);     //读取超时时间20s
        // The cache-info object receives the "json" and "swf" strings through its own setters
        // before it is passed to the builder.
        c_2 webCacheInfo = new c_2();
        webCacheInfo.a("json");
        webCacheInfo.e("swf");
        builder.a(webCacheInfo);
        //加载网络资源后，替换assets资源
        builder.a("static");
        //开启debug模式，输出日志
        builder.a(BjyApp.isDebug());
        //配置拦截url
        builder.a((s) -> true);
        //使用Builder模式
        ren.yale.android.cachewebviewlib.g_2.a().a(builder);
    }
}
