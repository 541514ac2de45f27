/*
 * Roll-call signal; beyond the common room fields it holds only the answer time.
 */
package com.baijiayun.livecore.models.roomresponse;


public class LPRoomRollCallModel extends LPResRoomModel {
    /** seconds to answer */
    public int duration;
}
