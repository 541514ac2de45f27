/*
 * Model carrying only a user id, read from user_id.
 */
package com.baijiayun.livecore.models;

import com.google.gson.annotations.SerializedName;

public class LPDataUserModel {
    @SerializedName("user_id")
    public String userId;
}
