/*
 * A message: its text content and the sending user.
 */
package com.baijiayun.livecore.models;


public class LPMessageModel {
    public String content;
    public LPUserModel from;
}
