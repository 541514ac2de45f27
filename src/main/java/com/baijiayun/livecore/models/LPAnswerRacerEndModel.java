/*
 * Result of an answer race: whether it was revoked, and the winning user.
 */
package com.baijiayun.livecore.models;


public class LPAnswerRacerEndModel {
    public boolean isRevoke;
    public LPUserModel winner;
}
