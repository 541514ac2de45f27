/*
 * Class-switch signal; only the common room fields are read.
 */
package com.baijiayun.livecore.models.roomresponse;


public class LPResRoomClassSwitchModel extends LPResRoomModel {

}
