/*
 * Handles taps on push notifications. URL and activity taps keep the library's default behavior
 * and only add a log line. Custom-action and launch-app taps first ensure MainActivity is running
 * through the owning PushInitTask, then pass the message's extra map to PushClickHelper.
 */
package com.nj.baijiayun.startup;

import android.content.Context;

import com.nj.baijiayun.logger.core.AppLogger;
import com.nj.baijiayun.module_common.util.GsonHolder;
import com.nj.baijiayun.module_public.helper.push.PushClickHelper;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

class UmengClickHandler extends UmengNotificationClickHandler {
    private final PushInitTask task;

    UmengClickHandler(PushInitTask task) {
        this.task = task;
    }

    @Override
    public void openUrl(Context context, UMessage uMessage) {
        super.openUrl(context, uMessage);
        AppLogger.info("umengSdk  notificationClickHandler：--------> openUrl ");
    }

    @Override
    public void openActivity(Context context, UMessage uMessage) {

        super.openActivity(context, uMessage);
        AppLogger.info("umengSdk  notificationClickHandler：-------->  openActivity");
    }

    @Override
    public void dealWithCustomAction(Context context, UMessage uMessage) {
        // MainActivity is started only if it is missing from the activity stack; the extras are
        // handled afterwards.
        task.openMainActivity(context);
        PushClickHelper.handle(uMessage.extra);
        AppLogger.info("umengSdk  notificationClickHandler： dealWithCustomAction-------->  " + uMessage.custom);
    }

    @Override
    public void launchApp(Context context, UMessage uMessage) {
        task.openMainActivity(context);
        PushClickHelper.handle(uMessage.extra);
        // The extras are serialized with the shared Gson instance only for this log line.
        AppLogger.info("umengSdk  notificationClickHandler：--------> launchApp " + GsonHolder.getGson().toJson(uMessage.extra));
    }
}
