/*
 * A sent question: id, status, text, sender, time and category info.
 */
package com.baijiayun.livecore.models;


public class LPQuestionSendModel {
    public LPQuestionCategoryModel lpQuestionCategoryModel;
    public String id;
    public int status;
    public String content;
    public LPUserModel from;
    public long time;
}
