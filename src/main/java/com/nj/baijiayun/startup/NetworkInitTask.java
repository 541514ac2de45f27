/*
 * Sets up the HTTP layer. It installs a default provider and an "upload" provider, both built with
 * the debug flag, sets the H5 and web base URLs, then initializes NetworkManager.
 */
package com.nj.baijiayun.startup;

import android.util.Log;

import com.nj.baijiayun.BjyApp;
import com.nj.baijiayun.basic.network.NetworkManager;
import com.nj.baijiayun.lib_http.client.HttpClientManager;
import com.nj.baijiayun.module_public.config.UrlConfig;
import com.nj.baijiayun.module_public.provider.DebugLogProvider;
import com.nj.baijiayun.module_public.provider.UploadHeaderProvider;

import org.jay.launchstarter.e_2;

/**
 * 网络管理的完整流程：
 * 1.网络初始化： {@link com.nj.baijiayun.startup.NetworkInitTask}
 * 2.网络事件监听: {@link com.nj.baijiayun.startup.NetworkHeartbeatTask}
 * 3.网络心跳处理: {@link com.nj.baijiayun.startup.HeartbeatHandler#handleMessage(android.os.Message)}
 */
public class NetworkInitTask extends e_2 {

    @Override
    public void run() {
        // Any exception is caught and logged at debug level only. The steps after the failing one
        // are skipped, but run still returns normally.
        try {
            //1.网络初始化
            HttpClientManager.getInstance().setDefaultProvider(new DebugLogProvider(BjyApp.isDebug()));
            HttpClientManager.getInstance().addProvider("upload", new UploadHeaderProvider(BjyApp.isDebug()));
            UrlConfig.setH5Url("https://m.school.example");
            UrlConfig.setWebUrl("https://www.school.example/");
            // This runs last, after the providers and URLs are in place.
            NetworkManager.getInstance().init(b());
        } catch (Exception e) {
            Log.d("TaskDispatcher", "NetMgr" + "ERROR" + e.getMessage());
        }
    }
}
