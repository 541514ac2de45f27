/*
 * Tells the app state manager about every incoming push message, then hands the message to the
 * library's default handling.
 */
package com.nj.baijiayun.startup;

import android.content.Context;

import com.nj.baijiayun.logger.core.AppLogger;
import com.nj.baijiayun.module_public.manager.AppStateManager;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

class UmengMessageReceiver extends UmengMessageHandler {
    @Override
    public void handleMessage(Context context, UMessage uMessage) {
        AppLogger.info("umengSdk  handleMessage");
        AppStateManager.getInstance().onPushMessage();
        super.handleMessage(context, uMessage);
    }
}
