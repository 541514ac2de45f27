/*
 * Answer to a record permission check: a status code and a reason text.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPCheckRecordStatusModel {
    /** 1 = allowed */
    @SerializedName("record_status")
    public int recordStatus;
    public String reason;
}
