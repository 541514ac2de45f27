/*
 * Callbacks for entering a room: progress as step of total steps, then either an error or the
 * launched LiveRoom.
 */
package com.baijiayun.livecore.listener;

import com.baijiayun.livecore.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;

public interface LPLaunchListener {
    /** a launch step finished: step index of the total */
    void onLaunchSteps(int step, int totalStep);
    void onLaunchError(LPError error);
    void onLaunchSuccess(LiveRoom liveRoom);
}
