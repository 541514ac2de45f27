/*
 * Signal of a user entering the room, holding that user and exposing it through IUserInModel.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IUserInModel;

public class LPResRoomUserInModel extends LPResRoomModel implements IUserInModel {
    public LPUserModel user;
    @Override
    public LPUserModel getUser() { return user; }
}
