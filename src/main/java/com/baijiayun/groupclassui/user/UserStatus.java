package com.baijiayun.groupclassui.user;

/**
 * Which list of the user window to open.
 */
public enum UserStatus {
    OnlineList, HandsupList
}
