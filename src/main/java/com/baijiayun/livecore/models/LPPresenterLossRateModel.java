/*
 * Packet loss rate reported for one user, as a double.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPPresenterLossRateModel {
    @SerializedName("user_id")
    public String userId;
    public double rate;
}
