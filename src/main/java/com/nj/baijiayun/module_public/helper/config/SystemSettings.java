/*
 * One shared MutableLiveData holds the latest system settings; observers registered on it get the
 * current value and every later setValue, and there is no value until the first one.
 */
package com.nj.baijiayun.module_public.helper.config;

import androidx.lifecycle.MutableLiveData;

/**
 * The system settings the back-end sends, held where pages can observe them; empty until set.
 */
public final class SystemSettings {
    private static final SystemSettings INSTANCE = new SystemSettings();
    private final MutableLiveData<Object> config = new MutableLiveData<>();

    private SystemSettings() {
    }

    public static SystemSettings getInstance() {
        return INSTANCE;
    }

    public MutableLiveData<Object> getConfig() {
        return config;
    }
}
