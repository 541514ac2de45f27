/*
 * Callback receiving WebRTC stream statistics as a single string.
 */
package com.baijiayun.livecore.listener;


public interface OnWebrtcStreamStatsListener {
    void onStreamStats(String stats);
}
