/*
 * Holds the H5 and web site bases in static fields that stay null until start-up code calls the
 * setters.
 */
package com.nj.baijiayun.module_public.config;

/**
 * Addresses of the school's H5 and web sites, set at start-up.
 */
public final class UrlConfig {
    private static String h5Url;
    private static String webUrl;

    private UrlConfig() {
    }

    public static void setH5Url(String url) {
        h5Url = url;
    }

    public static void setWebUrl(String url) {
        webUrl = url;
    }

    public static String getH5Url() {
        return h5Url;
    }

    public static String getWebUrl() {
        return webUrl;
    }

    /** The page explaining the group-buy rules, on the H5 site. */
    public static String getAssembleRuleUrl() {
        // Built through WebUrlConfig.h5, which adds a missing trailing slash and yields a bare
        // relative path while no H5 base is set.
        return WebUrlConfig.h5() + "assemble/rule";
    }
}
