/*
 * Read access to a chat ban's duration.
 */
package com.baijiayun.livecore.models.imodels;


public interface IForbidChatModel {
    long getDuration();
}
