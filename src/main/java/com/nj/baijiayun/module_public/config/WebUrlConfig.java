/*
 * Builds H5 page addresses by appending page paths to the normalised H5 base from UrlConfig.
 */
package com.nj.baijiayun.module_public.config;

/**
 * Addresses of the app's H5 pages, under the H5 base set at start-up (UrlConfig).
 */
public final class WebUrlConfig {
    private WebUrlConfig() {
    }

    static String h5() {
        String base = UrlConfig.getH5Url();
        // With no base set, pages come back as bare relative paths such as "collectInfo".
        if (base == null) return "";
        return base.endsWith("/") ? base : base + "/";
    }

    public static String getCollectInfoUrl() {
        return h5() + "collectInfo";
    }

    public static String getProtocolUrl(String name) {
        return h5() + "protocol?name=" + name;
    }
}
