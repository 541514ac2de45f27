/*
 * Publish trigger for a question, giving its id and status.
 */
package com.baijiayun.livecore.models;


public class LPQuestionPubTriggerModel {
    public String id;
    public int status;
}
