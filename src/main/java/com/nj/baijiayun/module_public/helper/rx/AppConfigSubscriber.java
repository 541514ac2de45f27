/*
 * Receives the app-config response from AppConfigTask and routes it to success or failure. On
 * success it passes the data to the task's callback and then stores it in ConfigManager. On
 * failure it logs the message and notifies the callback only. The callback is read from the task
 * at each event and may be null.
 */
package com.nj.baijiayun.module_public.helper.rx;

import android.util.Log;

import com.nj.baijiayun.module_common.base.ApiCallback;
import com.nj.baijiayun.module_public.bean.response.AppConfigResponse;
import com.nj.baijiayun.module_public.helper.config.ConfigManager;

class AppConfigSubscriber extends ApiCallback<AppConfigResponse> {
    final AppConfigTask task;

    AppConfigSubscriber(AppConfigTask appConfigTask) {
        this.task = appConfigTask;
    }

    @Override
    public void onNext(AppConfigResponse appConfigResponse) {
        // Only successful responses reach onSuccess; an unsuccessful one is a failure.
        if (appConfigResponse.isSuccess()) {
            onSuccess(appConfigResponse);
        } else {
            onFailure(new Exception(appConfigResponse.getMsg()));
        }
    }

    @Override
    public void onSuccess(AppConfigResponse appConfigResponse) {
        if (this.task.getCallback() != null) {
            this.task.getCallback().onSuccess(appConfigResponse.getData());
        }
        // The config is stored even when no callback is set.
        ConfigManager.getInstance().setAppConfig(appConfigResponse.getData());
    }

    @Override
    public void onFailure(Exception exc) {
        Log.d("TAG", "getAppConfigFail" + exc.getMessage());
        if (this.task.getCallback() != null) {
            this.task.getCallback().onFailure(exc);
        }
    }
}
