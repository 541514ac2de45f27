/*
 * Loads the "app_message_notice" key and turns it into the badge-enabled flag in AppStateManager.
 */
package com.nj.baijiayun.module_public.helper.rx;

import com.nj.baijiayun.logger.core.AppLogger;
import com.nj.baijiayun.module_public.manager.AppStateManager;

public class MessageNoticeTask extends BaseConfigTask {
    @Override
    protected void onSuccess(Object obj) {
        try {
            AppLogger.debug("loadDataSuccess----->" + obj);
            // The setting arrives as a number; 1 means enabled
            boolean enabled = true;
            // Going through String and Double makes 1, 1.0 and "1" all count as enabled, and 1.9
            // truncates to 1; a non-numeric value throws, so the flag is not set.
            if (1 != Double.valueOf(String.valueOf(obj)).intValue()) {
                enabled = false;
            }
            AppLogger.debug("loadDataSuccess----->" + enabled);
            AppStateManager.getInstance().setBadgeEnabled(enabled);
        } catch (Exception e) {
            AppLogger.error(e.getMessage() + "----->");
        }
    }

    @Override
    public void load() {
        loadByKey("app_message_notice");
    }
}
