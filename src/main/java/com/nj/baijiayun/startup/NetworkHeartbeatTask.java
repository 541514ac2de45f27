/*
 * Starts network event listening and an hourly refresh loop. run registers this task with
 * NetworkManager and sends the first heartbeat at once. HeartbeatHandler then calls
 * refreshOnNetworkAvailable and posts again every hour, so tabs and config reload only while the
 * network is up.
 */
package com.nj.baijiayun.startup;

import android.annotation.SuppressLint;
import android.os.Handler;

import com.nj.baijiayun.basic.network.NetworkChecker;
import com.nj.baijiayun.basic.network.NetworkManager;
import com.nj.baijiayun.module_main.home.MainDataLoader;
import com.nj.baijiayun.module_public.helper.config.ConfigManager;

import java.util.ArrayList;
import java.util.List;

import org.jay.launchstarter.e_2;
import org.jay.launchstarter.f_2;

/**
 * 网络管理的完整流程：
 * 1.网络初始化： {@link com.nj.baijiayun.startup.NetworkInitTask}
 * 2.网络事件监听: {@link com.nj.baijiayun.startup.NetworkHeartbeatTask}
 * 3.网络心跳处理: {@link com.nj.baijiayun.startup.HeartbeatHandler#handleMessage(android.os.Message)}
 */
public class NetworkHeartbeatTask extends e_2 {

    /**
     * The handler keeps this task so it can call back into it and post again through this same
     * field.
     */
    @SuppressLint("HandlerLeak")
    Handler heartbeatHandler = new HeartbeatHandler(this);


    @Override
    public void run() {
        //2.网络事件监听
        NetworkManager.getInstance().register(this);
        //3.网络心跳处理
        heartbeatHandler.sendEmptyMessage(1);
    }

    @Override
    public List<Class<? extends f_2>> a() {
        // A one-element list naming NetworkInitTask.
        List<Class<? extends f_2>> dependencies = new ArrayList<>(1);
        dependencies.add(NetworkInitTask.class);
        return dependencies;
    }

    final void refreshOnNetworkAvailable() {
        // When the network is down, this tick is skipped with no early retry. The next check comes
        // with the next hourly message.
        if (NetworkChecker.isNetworkAvailable(b())) {
            MainDataLoader.initTabs();
            ConfigManager.getInstance().refreshConfig();
        }
    }
}
