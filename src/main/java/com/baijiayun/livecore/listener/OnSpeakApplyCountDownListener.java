/*
 * Countdown of a speak request, reporting elapsed against total milliseconds, then a timeout.
 */
package com.baijiayun.livecore.listener;


public interface OnSpeakApplyCountDownListener {
    void onTimeCountDown(int elapsedMs, int totalMs);
    void onTimeOut();
}
