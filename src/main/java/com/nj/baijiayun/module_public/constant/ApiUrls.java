/*
 * Passes the API and H5 bases through from the config classes; the API base always ends in "/".
 */
package com.nj.baijiayun.module_public.constant;

import com.nj.baijiayun.module_public.config.CourseLiveHelper;
import com.nj.baijiayun.module_public.config.UrlConfig;

/**
 * The addresses React Native pages use: the API base and the H5 site.
 */
public final class ApiUrls {
    private ApiUrls() {
    }

    public static String getBaseUrl() {
        return CourseLiveHelper.getBaseUrl();
    }

    public static String getBaseH5Url() {
        // Returned exactly as set, with no trailing slash added, and null until UrlConfig.setH5Url
        // runs.
        return UrlConfig.getH5Url();
    }
}
