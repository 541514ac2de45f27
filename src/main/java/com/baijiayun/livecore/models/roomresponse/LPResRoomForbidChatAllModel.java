/*
 * Room-wide chat forbid with two durations, one of them read from super_duration.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

public class LPResRoomForbidChatAllModel extends LPResRoomModel {
    @SerializedName("super_duration")
    public long superDuration;
    public long duration;
}
