/*
 * Progress signal for one report task, keyed by task_id, with its progress, status and a url.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

public class LPExpReportProgressModel extends LPResRoomModel {
    @SerializedName("task_id")
    public String taskId;
    public int progress;
    /** 1 done, 2 or 3 ended without a report */
    public int status;
    public String url;
}
