/*
 * Start signal of an answer race, carrying its prepare delay.
 */
package com.baijiayun.livecore.models;


public class LPAnswerRacerStartModel {
    /** seconds before the race opens */
    public int prepareTime;
}
