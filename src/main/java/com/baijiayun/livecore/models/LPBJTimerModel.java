/*
 * Timer state: total and current values, whether it is counting, and an is_cache flag.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPBJTimerModel {
    @SerializedName("is_cache")
    public boolean isCache;
    /** seconds */
    public long total;
    public long current;
    @SerializedName("is_counting")
    public boolean isCounting;
}
