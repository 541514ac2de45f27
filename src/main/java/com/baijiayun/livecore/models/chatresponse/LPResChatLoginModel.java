/*
 * Chat login response carrying only a result code.
 */
package com.baijiayun.livecore.models.chatresponse;


public class LPResChatLoginModel {
    public int code;
}
