/*
 * Base for config loaders: subclasses implement load, and those reading one keyed setting call
 * loadByKey, whose data reaches the onSuccess or onFailure hook they override; both hooks do
 * nothing by default.
 */
package com.nj.baijiayun.module_public.helper.rx;

import android.annotation.SuppressLint;

import com.nj.baijiayun.module_common.util.RxTransformers;
import com.nj.baijiayun.module_public.api.PublicApiManager;
import com.nj.baijiayun.module_public.helper.config.ConfigLoadCallback;

public abstract class BaseConfigTask {
    /**
     * Raw-typed holder for whatever callback setCallback last received; null until set.
     */
    private ConfigLoadCallback callback;

    public <T> void setCallback(ConfigLoadCallback<T> callback) {
        this.callback = callback;
    }

    public ConfigLoadCallback getCallback() {
        return this.callback;
    }

    public abstract void load();

    protected void onSuccess(Object obj) {
    }

    protected void onFailure(Throwable th) {
    }

    // Fetches the config value stored under the given key
    @SuppressLint({"CheckResult"})
    public void loadByKey(String str) {
        // The onSuccess hook receives the response's data rather than the whole response.
        PublicApiManager.getService().getConfig(str).compose(RxTransformers.applySchedulers())
                .subscribe(response -> onSuccess(response.getData()), throwable -> onFailure(throwable));
    }
}
