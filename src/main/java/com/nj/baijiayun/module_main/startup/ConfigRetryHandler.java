/*
 * Main-looper Handler that starts another config load attempt for its ConfigLoadTask whenever a
 * delayed retry message arrives; message contents are ignored.
 */
package com.nj.baijiayun.module_main.startup;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ConfigRetryHandler extends Handler {

    final ConfigLoadTask task;

    ConfigRetryHandler(ConfigLoadTask configLoadTask, Looper looper) {
        super(looper);
        task = configLoadTask;
    }

    @Override
    public void handleMessage(Message msg) {
        task.requestConfig();
    }
}
