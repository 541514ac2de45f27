/*
 * The students read from students_paint_auth; unlike room signals it has no common room fields.
 */
package com.baijiayun.livecore.models.roomresponse;

import java.util.List;
import com.google.gson.annotations.SerializedName;

public class LPReRoomStudentAuthModel {
    @SerializedName("students_paint_auth")
    public List<String> studentsPaintAuth;
}
