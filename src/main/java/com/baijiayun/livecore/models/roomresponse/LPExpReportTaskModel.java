/*
 * Room signal that carries only the id of a report task, read from task_id.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.google.gson.annotations.SerializedName;

public class LPExpReportTaskModel extends LPResRoomModel {
    @SerializedName("task_id")
    public String taskId;
}
