/*
 * Actions a user can request on a stream: play video, play audio, close.
 */
package com.baijiayun.livecore.wrapper.model;


public enum LPRTCUserAction {
    PLAY_VIDEO, PLAY_AUDIO, CLOSE
}
