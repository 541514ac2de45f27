package com.nj.baijiayun.startup;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.nj.baijiayun.module_public.manager.AppStateManager;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** A push message arriving (F-J14). */
@RunWith(RobolectricTestRunner.class)
public class PushCallbacksTest {
    @Test
    public void arrivingMessageCountsAsUnreadAndIsNotified() {
        Application app = RuntimeEnvironment.getApplication();
        AppStateManager.getInstance().setUnreadCount(0);
        UMessage message = new UMessage();
        message.msg_id = "m1";
        message.title = "课程提醒";
        message.text = "直播即将开始";
        new UmengMessageReceiver().handleMessage(app, message);
        assertEquals(1, AppStateManager.getInstance().getUnreadCount());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("课程提醒", Shadows.shadowOf(nm).getAllNotifications().get(0).extras.getString("android.title"));
    }
}
