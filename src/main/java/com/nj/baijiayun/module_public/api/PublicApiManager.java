/*
 * Builds the public configuration service from the singleton HTTP client. There is no cached
 * instance, so every getService call creates a new one.
 */
package com.nj.baijiayun.module_public.api;

import com.nj.baijiayun.lib_http.client.HttpClientManager;

/**
 * The public configuration service, made from the app's HTTP client.
 */
public final class PublicApiManager {
    /**
     * A private constructor, so the class is used only through its static method.
     */
    private PublicApiManager() {
    }

    public static PublicApiService getService() {
        return HttpClientManager.getInstance().getClient().create(PublicApiService.class);
    }
}
