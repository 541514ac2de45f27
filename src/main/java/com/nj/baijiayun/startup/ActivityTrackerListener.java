/*
 * Refreshes the shared app state when the tracker reports the app has gone to the background;
 * coming back to the foreground does nothing.
 */
package com.nj.baijiayun.startup;

import com.nj.baijiayun.module_public.manager.ActivityTracker;
import com.nj.baijiayun.module_public.manager.AppStateManager;

class ActivityTrackerListener implements ActivityTracker.Listener {
    @Override
    public void onBackground() {
        AppStateManager.getInstance().refreshState();
    }

    @Override
    public void onForeground() {
    }
}
