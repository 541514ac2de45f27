package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

public class LPExpReportProgressModel extends LPResRoomModel {
    @SerializedName("task_id")
    public String taskId;
    public int progress;
    public String url;
}
