/*
 * Answer to a speak invite between two users, given by id.
 */
package com.baijiayun.livecore.models;


public class LPSpeakInviteConfirmModel {
    public String from;
    public String to;
    /** 1 accepted, 0 refused */
    public int accept;
}
