/*
 * A student's speak request or its denial, carrying the applying user.
 */
package com.baijiayun.livecore.models.roomresponse;

import com.baijiayun.livecore.models.LPUserModel;

public class LPResRoomStuSpeakApplyModel extends LPResRoomModel {
    public LPUserModel from;
}
