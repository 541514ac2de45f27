/*
 * Tells which share channels the back-end has switched on, each from the int flag under its own
 * JSON key; only 1 counts as on, so absent keys leave a channel off.
 */
package com.nj.baijiayun.module_public.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Which share channels are on.
 */
public class PublicShareAvaiableBean {
    @SerializedName("wechat")
    private int wechat;
    @SerializedName("moments")
    private int moments;
    @SerializedName("qq")
    private int qq;

    public boolean isWechatOpen() {
        return wechat == 1;
    }

    public boolean isMomentsOpen() {
        return moments == 1;
    }

    public boolean isQqOpen() {
        return qq == 1;
    }
}
