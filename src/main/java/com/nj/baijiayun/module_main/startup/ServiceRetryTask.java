/*
 * The task has no activity, so complete() notifies its listener on the calling thread, and failed
 * attempts are retried with no limit.
 */
package com.nj.baijiayun.module_main.startup;

import android.os.Handler;

import com.nj.baijiayun.rn_interface.services.ReactNativeManager;

/**
 * 初始化RN，失败时100毫秒后重试，成功后标记任务完成
 */
public class ServiceRetryTask extends Task {
    /**
     * Uses the looper of the constructing thread, so the task must be created on a thread that has
     * one.
     */
    private Handler retryHandler = new RetryHandler(this);

    public ServiceRetryTask() {
    }

    @Override
    public void run() {
        try {
            ReactNativeManager.init();
        } catch (Exception e) {
            retryHandler.sendEmptyMessageDelayed(1, 100);
            return;
        }
        complete();
    }
}
