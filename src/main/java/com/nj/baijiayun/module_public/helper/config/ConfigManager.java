package com.nj.baijiayun.module_public.helper.config;

import com.nj.baijiayun.lib_http.client.HttpClientManager;
import com.nj.baijiayun.module_common.base.BaseResponse;
import com.nj.baijiayun.module_public.api.ConfigApi;
import com.nj.baijiayun.module_public.bean.AppConfigBean;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * The app configuration loaded from the back-end, and a store of other config values by key
 * (start-path part).
 */
public final class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    private final Map<String, Object> values = new HashMap<>();
    private volatile AppConfigBean config;
    private volatile Object oauthConfig;
    private volatile Object otherSetting;
    private volatile String commonSetting;

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public boolean isConfigLoaded() {
        return config != null;
    }

    /** The loaded config, or an empty one before the first load. */
    public AppConfigBean getConfig() {
        AppConfigBean c = config;
        return c == null ? new AppConfigBean() : c;
    }

    /** The app's base settings: the loaded config. */
    public AppConfigBean getAppBaseConfig() {
        return getConfig();
    }

    /** The third-party login settings, or null before they are loaded. */
    public Object getOauthConfig() {
        return oauthConfig;
    }

    public void setOauthConfig(Object oauthConfig) {
        this.oauthConfig = oauthConfig;
    }

    /** The other settings, or null before they are loaded. */
    public Object getOtherConfig() {
        return otherSetting;
    }

    public void setOtherSetting(Object otherSetting) {
        this.otherSetting = otherSetting;
    }

    /** The common setting as the back-end's JSON, or null before it is loaded. */
    public String getCommonSetting() {
        return commonSetting;
    }

    public void setCommonSetting(String json) {
        this.commonSetting = json;
    }

    /** Whether the unread-message badge is shown (the app-state settings). */
    public boolean getAppStateConfig() {
        return getConfig().isMessageBadge();
    }

    /** Requests the config; the callback (may be null) hears the outcome on the main thread. */
    public void load(ConfigCallback<AppConfigBean> callback) {
        HttpClientManager.getInstance().getClient().create(ConfigApi.class).getAppConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    if (response.isSuccess() && response.getData() != null) {
                        config = response.getData();
                        if (callback != null) callback.onSuccess(config);
                    } else if (callback != null) {
                        callback.onError(new IllegalStateException(response.getMsg()));
                    }
                    if (callback != null) callback.onComplete();
                }, e -> {
                    if (callback != null) {
                        callback.onError(e instanceof Exception ? (Exception) e : new RuntimeException(e));
                        callback.onComplete();
                    }
                });
    }

    public void refreshConfig() {
        load(null);
    }

    public synchronized void put(String key, Object value) {
        values.put(key, value);
    }

    public synchronized Object get(String key) {
        return values.get(key);
    }
}
