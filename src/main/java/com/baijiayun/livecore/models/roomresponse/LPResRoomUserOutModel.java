/*
 * Signal of a user leaving; only the common room fields are read.
 */
package com.baijiayun.livecore.models.roomresponse;


public class LPResRoomUserOutModel extends LPResRoomModel {
    /** the leaving user's id */
    public String getSenderUserId() { return userId; }
}
