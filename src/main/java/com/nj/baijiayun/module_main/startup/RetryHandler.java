/*
 * Handler that reruns its ServiceRetryTask on each message, which drives the task's delayed
 * retries.
 */
package com.nj.baijiayun.module_main.startup;

import android.os.Handler;
import android.os.Message;

class RetryHandler extends Handler {

    final ServiceRetryTask task;

    RetryHandler(ServiceRetryTask serviceRetryTask) {
        task = serviceRetryTask;
    }

    @Override
    public void handleMessage(Message msg) {
        task.run();
    }
}
