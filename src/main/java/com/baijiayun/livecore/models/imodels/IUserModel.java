/*
 * Read view of a room user: id, number, name, avatar, role type, group and end type.
 */
package com.baijiayun.livecore.models.imodels;

import com.baijiayun.livecore.context.LPConstants;

public interface IUserModel {
    String getUserId();
    String getNumber();
    String getName();
    String getAvatar();
    LPConstants.LPUserType getType();
    int getGroup();
    LPConstants.LPEndType getEndType();
}
