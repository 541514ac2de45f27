/*
 * Reports whether each third-party login is switched on, reading the wechat and qq int flags from
 * their JSON keys.
 */
package com.nj.baijiayun.module_public.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Which third-party logins are on.
 */
public class PublicOauthBean {
    @SerializedName("wechat")
    private int wechat;
    @SerializedName("qq")
    private int qq;

    /**
     * Only 1 counts as on, so a missing key, which leaves 0, reads as off.
     */
    public boolean isWechatOpen() {
        return wechat == 1;
    }

    public boolean isQqOpen() {
        return qq == 1;
    }
}
