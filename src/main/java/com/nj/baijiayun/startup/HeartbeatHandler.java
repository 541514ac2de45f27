/*
 * Runs an endless hourly loop, refreshing through the owning task on each message.
 */
package com.nj.baijiayun.startup;

import android.os.Handler;
import android.os.Message;

class HeartbeatHandler extends Handler {
    private final NetworkHeartbeatTask task;

    HeartbeatHandler(NetworkHeartbeatTask task) {
        this.task = task;
    }

    @Override
    public void handleMessage(Message msg) {
        //3.网络心跳处理, 网络可用时刷新数据及配置，每小时一次
        task.refreshOnNetworkAvailable();
        // 1000 * 60 * 60 = 3,600,000 ms, one hour. The what value 1 matches the first message.
        task.heartbeatHandler.sendEmptyMessageDelayed(1, 1000 * 60 * 60);
    }
}
