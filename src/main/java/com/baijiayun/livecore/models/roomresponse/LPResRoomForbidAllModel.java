/*
 * Forbid-all signal for one group, with a duration.
 */
package com.baijiayun.livecore.models.roomresponse;


public class LPResRoomForbidAllModel extends LPResRoomModel {
    public int group;
    public long duration;
}
