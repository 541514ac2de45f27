/*
 * Answer of the version request; fields have getters only and are filled by the response
 * converter, and versionCode stays 0 when the answer lacks it.
 */
package com.nj.baijiayun.module_public.helper.update;

/**
 * A released version: its code (compared with the installed one), name and download address.
 */
public class VersionBean {
    private int versionCode;
    private String versionName;
    private String url;

    public int getVersionCode() {
        return versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public String getUrl() {
        return url;
    }
}
