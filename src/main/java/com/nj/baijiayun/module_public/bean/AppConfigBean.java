package com.nj.baijiayun.module_public.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The app's configuration from the back-end (start-path part).
 */
public class AppConfigBean {
    private String domain;
    @SerializedName("message_badge")
    private boolean messageBadge;

    public String getDomain() {
        return domain;
    }

    public boolean isMessageBadge() {
        return messageBadge;
    }
}
