/*
 * Pushes the share config and share availability held by ConfigManager into CommonShareDialog's
 * static settings. This happens first with the stored values when load starts, then again once
 * ShareAvailableSubscriber finishes.
 */
package com.nj.baijiayun.module_public.helper.rx;

import com.nj.baijiayun.logger.core.AppLogger;
import com.nj.baijiayun.module_common.widget.dialog.CommonShareDialog;
import com.nj.baijiayun.module_public.helper.RetryHandler;
import com.nj.baijiayun.module_public.helper.config.ConfigManager;

import io.reactivex.schedulers.Schedulers;

public class ShareConfigTask extends BaseConfigTask {
    /**
     * Each call reads both values from ConfigManager afresh.
     */
    final void setShareConfig() {
        AppLogger.debug("setShareConfig");
        CommonShareDialog.setShareConfig(ConfigManager.getInstance().getShareConfig());
        CommonShareDialog.setShareAvailable(ConfigManager.getInstance().getShareAvailable());
    }

    @Override
    public void load() {
        // Apply the stored values first, then refresh them from the server
        setShareConfig();
        // Uses the API service held by ConfigManager, with retries decided by RetryHandler.
        ConfigManager.getInstance().getApiService().getShareAvailable().retryWhen(new RetryHandler()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).subscribe(new ShareAvailableSubscriber(this));
    }
}
