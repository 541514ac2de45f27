/*
 * Carries the presenter's news to the user window: seat and hands-up results, forbid states, and
 * changes to the data or counts of online, active and hands-up users.
 */
package com.baijiayun.groupclassui.user;

/**
 * What the online-user presenter tells its view.
 */
public interface IUserInteractionListener {
    void notifySpeakApplyResult();

    void notifyCurrentSeatFull();

    void notifyForbidStatus();

    void notifyForbidHandUp(boolean forbid);

    void showBlockedUserFreeAllUI();

    void notifyActiveUserDataChange();

    void notifyUserDataChange();

    void notifyOnlineUserDataSetChange();

    void notifyHandsUpUserDataSetChange();

    void notifyOnlineUserCountChange();
}
