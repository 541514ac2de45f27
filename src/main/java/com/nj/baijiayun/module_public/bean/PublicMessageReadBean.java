/*
 * Carries the unread-message count for one message type, with Gson filling notReadCount from the
 * "not_read_count" key of the response.
 */
package com.nj.baijiayun.module_public.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Unread messages of one message kind.
 */
public class PublicMessageReadBean {
    private int type;
    @SerializedName("not_read_count")
    private int notReadCount;

    public int getType() {
        return type;
    }

    public int getNotReadCount() {
        return notReadCount;
    }
}
