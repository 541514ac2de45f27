package com.baijiayun.livecore.models.launch;

import com.google.gson.annotations.SerializedName;

public class LPFeatureConfig {
    @SerializedName("enable_share")
    public boolean enableShare;
}
