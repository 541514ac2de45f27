/*
 * Holds the app config and several other back-end settings in one instance: volatile fields that
 * the config tasks set and screens read without locking, plus a synchronized key-value map. load()
 * runs AppConfigTask with a listener that stores a non-null answer in config and hands the outcome
 * to the caller's callback on the main thread, then starts the other setting tasks without waiting
 * for any of them. Getters return null, or for the app config an empty bean, until their load has
 * finished.
 */
package com.nj.baijiayun.module_public.helper.config;

import android.os.Handler;
import android.os.Looper;

import com.nj.baijiayun.module_public.api.PublicApiManager;
import com.nj.baijiayun.module_public.api.PublicApiService;
import com.nj.baijiayun.module_public.bean.AppConfigBean;
import com.nj.baijiayun.module_public.bean.PublicShareAvaiableBean;
import com.nj.baijiayun.module_public.helper.rx.AppConfigTask;
import com.nj.baijiayun.module_public.helper.rx.CourseSettingTask;
import com.nj.baijiayun.module_public.helper.rx.MessageNoticeTask;
import com.nj.baijiayun.module_public.helper.rx.OauthTask;
import com.nj.baijiayun.module_public.helper.rx.OtherSettingTask;
import com.nj.baijiayun.module_public.helper.rx.PersonServiceTask;
import com.nj.baijiayun.module_public.helper.rx.ShareConfigTask;
import com.nj.baijiayun.module_public.helper.rx.SystemSettingTask;

import java.util.HashMap;
import java.util.Map;

/**
 * The app configuration loaded from the back-end, and a store of other config values by key
 * (start-path part).
 */
public final class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    /**
     * Reached only through the synchronized put and get, since a plain HashMap must not be used
     * from several threads at once.
     */
    private final Map<String, Object> values = new HashMap<>();
    /**
     * volatile so a value set by a task on one thread is seen by the next read on any other
     * thread.
     */
    private volatile AppConfigBean config;
    private volatile Object oauthConfig;
    private volatile Object otherSetting;
    private volatile String commonSetting;
    private volatile PublicShareAvaiableBean shareAvailable;
    private volatile String customerServiceLink;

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
        // Reads the field once into a local, so the null check and the return see the same value
        // even if a load replaces it in between. The fresh empty bean means callers never get
        // null, but anything written into it is not kept.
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

    /**
     * Replaces the config directly, outside load(), with no callback told.
     */
    public void setAppConfig(AppConfigBean config) {
        this.config = config;
    }

    /** The keys sharing uses: the third-party (OAuth) settings, or null before they are loaded. */
    public Object getShareConfig() {
        return oauthConfig;
    }

    /** Which share channels are on, or null before they are loaded. */
    public PublicShareAvaiableBean getShareAvailable() {
        return shareAvailable;
    }

    public void setShareAvailable(PublicShareAvaiableBean shareAvailable) {
        this.shareAvailable = shareAvailable;
    }

    /** The customer-service link of the common setting, or null before it is loaded. */
    public String getCustomerServiceLink() {
        return customerServiceLink;
    }

    public void setCustomerServiceLink(String link) {
        this.customerServiceLink = link;
    }

    public PublicApiService getApiService() {
        return PublicApiManager.getService();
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
        // Before the first load this is the empty bean's default.
        return getConfig().isMessageBadge();
    }

    /**
     * Requests the app config (the callback, may be null, hears the outcome on the main thread),
     * and starts the other config tasks beside it.
     */
    public void load(ConfigCallback<AppConfigBean> callback) {
        // Posting through a main-looper Handler makes the caller's callback run on the main thread
        // whatever thread the task reports on.
        Handler main = new Handler(Looper.getMainLooper());
        AppConfigTask task = new AppConfigTask();
        task.setCallback(new ConfigLoadCallback<AppConfigBean>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(AppConfigBean data) {
                // A null answer keeps the previous config, so a refresh that returns nothing
                // doesn't wipe a good one, yet the caller still hears it as an error.
                if (data != null) {
                    config = data;
                }
                if (callback != null) {
                    // onComplete runs after the success or error call in the same posted runnable,
                    // so the caller gets exactly one of the two and then completion.
                    main.post(() -> {
                        if (data != null) {
                            callback.onSuccess(data);
                        } else {
                            callback.onError(new IllegalStateException("no app config"));
                        }
                        callback.onComplete();
                    });
                }
            }

            @Override
            public void onFailure(Exception e) {
                // With a null callback, as refreshConfig passes, a failure leaves no trace; config
                // keeps its old value.
                if (callback != null) {
                    main.post(() -> {
                        callback.onError(e);
                        callback.onComplete();
                    });
                }
            }
        });
        // The other tasks start right after this one instead of after the app config arrives, so
        // all of them run side by side and finish in no set order; the callback reports on the app
        // config alone.
        task.load();
        new OauthTask().load();
        new OtherSettingTask().load();
        new ShareConfigTask().load();
        new CourseSettingTask().load();
        new MessageNoticeTask().load();
        new PersonServiceTask().load();
        new SystemSettingTask().load();
    }

    public void refreshConfig() {
        // With no callback nobody is told when the reload ends; isConfigLoaded and getConfig show
        // the result.
        load(null);
    }

    public synchronized void put(String key, Object value) {
        values.put(key, value);
    }

    public synchronized Object get(String key) {
        return values.get(key);
    }
}
