/*
 * Result of forbidding questions: the target user and the forbid flag.
 */
package com.baijiayun.livecore.models;


public class LPQuestionForbidResModel {
    public LPUserModel to;
    public boolean isForbid;
}
