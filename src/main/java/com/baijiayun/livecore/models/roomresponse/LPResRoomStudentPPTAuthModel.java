/*
 * The students read from students_ppt_auth; unlike room signals it has no common room fields.
 */
package com.baijiayun.livecore.models.roomresponse;

import java.util.List;
import com.google.gson.annotations.SerializedName;

public class LPResRoomStudentPPTAuthModel {
    @SerializedName("students_ppt_auth")
    public List<String> studentsPPTAuth;
}
