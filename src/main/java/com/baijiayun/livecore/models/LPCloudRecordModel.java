/*
 * Cloud record signal: a value holding the record status code and the operator's user type.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPCloudRecordModel {
    @SerializedName("value")
    public LPRecordValueModel value;
    public static class LPRecordValueModel {
    /** 1 recording, 2 paused, 0 stopped */
    public int status;
    public com.baijiayun.livecore.context.LPConstants.LPUserType operator;
    public LPRecordValueModel() {
    }
    /**
     * true gives 1 and false gives 0, so this constructor never yields the paused code 2.
     */
    public LPRecordValueModel(boolean status) {
        this.status = status ? 1 : 0;
    }
    }
}
