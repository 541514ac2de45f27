/*
 * Keeps one static refresh-layout style for the whole process; it is null until setRefreshConfig
 * is called, and each later call replaces it.
 */
package com.nj.baijiayun.refresh.smartrv;

import com.nj.baijiayun.refresh.smartrv.config.RefreshLayoutConfig;

/**
 * Holds the app-wide refresh-layout style that every new SmartRefreshLayout applies.
 */
public class SmartRefreshRegistry {

    private static RefreshLayoutConfig refreshConfig;

    public static void setRefreshConfig(RefreshLayoutConfig config) {
        refreshConfig = config;
    }

    public static RefreshLayoutConfig getRefreshConfig() {
        return refreshConfig;
    }
}
