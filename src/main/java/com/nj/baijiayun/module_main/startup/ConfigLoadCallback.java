/*
 * Callback for one config load attempt by ConfigLoadTask. A success completes the task only when
 * the task asked to be completed here. An error toasts if no config is loaded yet. It then
 * schedules a retry through the task's handler while attempts remain, or finishes the activity
 * once they are used up and still no config exists.
 */
package com.nj.baijiayun.module_main.startup;

import com.nj.baijiayun.basic.network.NetworkChecker;
import com.nj.baijiayun.basic.utils.ToastUtils;
import com.nj.baijiayun.module_public.bean.AppConfigBean;
import com.nj.baijiayun.module_public.helper.config.ConfigCallback;
import com.nj.baijiayun.module_public.helper.config.ConfigManager;

class ConfigLoadCallback implements ConfigCallback<AppConfigBean> {

    final ConfigLoadTask task;

    ConfigLoadCallback(ConfigLoadTask configLoadTask) {
        task = configLoadTask;
    }

    @Override
    public void onSuccess(AppConfigBean data) {
        if (task.needsCompletion) {
            task.complete();
        }
    }

    @Override
    public void onError(Exception e) {
        if (!ConfigManager.getInstance().isConfigLoaded()) {
            ToastUtils.show("加载配置错误" + (!NetworkChecker.isNetworkAvailable(task.activity.getApplication()) ? ",确保你的网络可用" : ""));

        }
        // retryCount already counts the failed attempt, so with maxRetry 5 attempts 1 to 4 retry
        // and the fifth failure gives up.
        if (task.retryCount < task.maxRetry) {
            // The delay grows with each attempt: 3000 ms after the first failure, then 4000 ms
            // after the second.
            task.retryHandler.sendEmptyMessageDelayed(1, 2000 + 1000 * task.retryCount);
        } else if (!ConfigManager.getInstance().isConfigLoaded()) {
            if (task.activity != null && !task.activity.isFinishing()) {
                task.activity.finish();
            }
        }
    }

    @Override
    public void onComplete() {

    }
}
