/*
 * Names the list the user window opens on; the hands-up list is the only one.
 */
package com.baijiayun.groupclassui.user;

/**
 * Which list the user-list window opens on (the payload of DisplayUserList).
 */
public enum UserStatus {
    HandsupList
}
