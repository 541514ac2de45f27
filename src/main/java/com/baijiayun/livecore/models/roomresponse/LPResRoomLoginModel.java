/*
 * Answer to login: whether class has started, the user count and a code.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

public class LPResRoomLoginModel extends LPResRoomModel {
    public boolean started;
    @SerializedName("user_count")
    public int userCount;
    public int code;
}
