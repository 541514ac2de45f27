/*
 * Declares the room chat view model type, which has no members of its own.
 */
package com.baijiayun.livecore.viewmodels;


public interface ChatVM {
    /** chat of the room; the group-class UI reaches chat through its own module */
}
