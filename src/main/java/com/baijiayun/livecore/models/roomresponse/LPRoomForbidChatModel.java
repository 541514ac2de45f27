/*
 * Chat forbid from one user to another, matching the from, to and duration of requestForbidChat;
 * the duration is exposed through IForbidChatModel.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPUserModel;
import com.baijiayun.livecore.models.imodels.IForbidChatModel;

public class LPRoomForbidChatModel extends LPResRoomModel implements IForbidChatModel {
    public LPUserModel from;
    public LPUserModel to;
    /** seconds; 0 lifts the forbid */
    public long duration;
    @Override
    public long getDuration() { return duration; }
}
