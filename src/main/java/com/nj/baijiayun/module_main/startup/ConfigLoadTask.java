/*
 * Startup task that loads app configuration through ConfigManager and retries on error through a
 * main-looper handler. If config is already loaded, it completes at once and still reloads, with
 * up to two attempts. Otherwise it waits for the load, allows up to five attempts, and completes
 * from ConfigLoadCallback on success. It registers itself with NetworkManager and unregisters when
 * a lifecycle-aware activity is destroyed.
 */
package com.nj.baijiayun.module_main.startup;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.os.TraceCompat;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.nj.baijiayun.basic.network.NetworkManager;
import com.nj.baijiayun.module_public.bean.AppConfigBean;
import com.nj.baijiayun.module_public.helper.config.ConfigCallback;
import com.nj.baijiayun.module_public.helper.config.ConfigManager;

public class ConfigLoadTask extends Task {

    int maxRetry = 2;
    /**
     * Incremented before each attempt, so it equals the number of attempts made; retries continue
     * while it is below maxRetry, giving maxRetry attempts in total.
     */
    int retryCount;

    boolean needsCompletion = false;//是否需要自己去通知任务完成

    /**
     * Bound to the main looper, so retries run requestConfig on the UI thread whatever thread
     * reported the error.
     */
    Handler retryHandler = new ConfigRetryHandler(this, Looper.getMainLooper());

    public ConfigLoadTask(Activity activity) {
        super(activity);
    }

    /**
     * Called by run for the first attempt and by ConfigRetryHandler for each retry.
     */
    final void requestConfig() {
        retryCount++;
        ConfigCallback<AppConfigBean> config = new ConfigLoadCallback(this);
        ConfigManager.getInstance().load(config);
    }

    @Override
    public void run() {
        try {
            NetworkManager.getInstance().register(this);
            // the screen's task is let go with the screen
            if (activity instanceof LifecycleOwner) {
                ((LifecycleOwner) activity).getLifecycle().addObserver((LifecycleEventObserver) (owner, event) -> {
                    if (event == Lifecycle.Event.ON_DESTROY) NetworkManager.getInstance().unregister(this);
                });
            }
            if (ConfigManager.getInstance().isConfigLoaded()) {
                complete();
            } else {
                // Raised before the first request, so ConfigLoadCallback applies the higher limit
                // to every attempt.
                maxRetry = 5;
                needsCompletion = true;
            }
            TraceCompat.beginSection("loadConfig");
            requestConfig();
            TraceCompat.endSection();
        } catch (Exception e) {
            Log.d("TaskDispatcher", "loadConfigError" + e.getMessage());
        }
    }
}
