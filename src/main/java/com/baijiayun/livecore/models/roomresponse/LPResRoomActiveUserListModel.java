/*
 * Answer to the active-user request: the presenter's id and every active user with their media.
 */
package com.baijiayun.livecore.models.roomresponse;

import java.util.List;
import com.google.gson.annotations.SerializedName;

public class LPResRoomActiveUserListModel extends LPResRoomModel {
    @SerializedName("presenter_id")
    public String presenterId;
    public List<LPResRoomActiveUserModel> user_list;
}
