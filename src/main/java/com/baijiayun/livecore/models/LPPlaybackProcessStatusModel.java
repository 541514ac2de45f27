/*
 * Playback processing state carried as one integer status code.
 */
package com.baijiayun.livecore.models;


public class LPPlaybackProcessStatusModel {
    public int status;
}
