/*
 * Answer to the forbid-list request: the forbidden users.
 */
package com.baijiayun.livecore.models.roomresponse;

import java.util.List;
import com.baijiayun.livecore.models.LPUserModel;

public class LPResRoomForbidListModel extends LPResRoomModel {
    public List<LPUserModel> userList;
}
