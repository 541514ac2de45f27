package com.nj.baijiayun.module_public.config;

/**
 * Addresses of the app's back-end. The API base URL is the setting "app.baseUrl" (a system property,
 * so a run points it at the back-end it starts), ending in "/".
 */
public final class CourseLiveHelper {
    public static final String BASE_URL_KEY = "app.baseUrl";
    private static final String DEFAULT_BASE_URL = "http://127.0.0.1:8870/";

    private CourseLiveHelper() {
    }

    public static String getBaseUrl() {
        String url = System.getProperty(BASE_URL_KEY, DEFAULT_BASE_URL);
        return url.endsWith("/") ? url : url + "/";
    }
}
