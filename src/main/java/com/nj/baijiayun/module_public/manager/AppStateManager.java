/*
 * Singleton holding an unread count and a badge switch, from which refreshState derives
 * badgeShown. Every setter and onPushMessage recomputes that value, so isBadgeShown returns a
 * cached result that stays current only while changes go through these methods.
 */
package com.nj.baijiayun.module_public.manager;

/**
 * App-wide state shown on the home screen: the unread message count and whether its badge shows.
 */
public final class AppStateManager {
    private static final AppStateManager INSTANCE = new AppStateManager();
    private boolean badgeEnabled;
    private int unreadCount;
    private boolean badgeShown;

    private AppStateManager() {
    }

    public static AppStateManager getInstance() {
        return INSTANCE;
    }

    /** Starts from the app-state setting (badge on or off). */
    public void init(boolean badgeEnabled) {
        this.badgeEnabled = badgeEnabled;
        refreshState();
    }

    /** The back-end's message-notice setting turns the badge on or off. */
    public void setBadgeEnabled(boolean badgeEnabled) {
        this.badgeEnabled = badgeEnabled;
        refreshState();
    }

    /** Recomputes what the badge shows. */
    public void refreshState() {
        // Enabled with a count of 3 gives true; enabled with 0, or disabled with 3, gives false. A
        // negative count passed to setUnreadCount also gives false.
        badgeShown = badgeEnabled && unreadCount > 0;
    }

    /** A push message arrived: one more unread message. */
    public void onPushMessage() {
        unreadCount++;
        refreshState();
    }

    public void setUnreadCount(int count) {
        unreadCount = count;
        refreshState();
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public boolean isBadgeShown() {
        return badgeShown;
    }
}
