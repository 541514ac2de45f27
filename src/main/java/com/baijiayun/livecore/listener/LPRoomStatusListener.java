/*
 * Callback that receives the room's status as a string whenever it changes.
 */
package com.baijiayun.livecore.listener;


public interface LPRoomStatusListener {
    void onRoomStatusChanged(String status);
}
