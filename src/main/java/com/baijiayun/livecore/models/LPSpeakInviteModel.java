/*
 * Speak invitation signal for one user.
 */
package com.baijiayun.livecore.models;


public class LPSpeakInviteModel {
    /** the invited user's id */
    public String to;
    /** 1 invite, 0 cancel */
    public int invite;
}
