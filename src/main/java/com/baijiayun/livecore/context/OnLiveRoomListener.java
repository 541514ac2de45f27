/*
 * Single-method callback through which live-room failures are delivered as LPError values.
 */
package com.baijiayun.livecore.context;

/**
 * Errors of the live room reach the screen here.
 */
public interface OnLiveRoomListener {
    void onError(LPError error);
}
