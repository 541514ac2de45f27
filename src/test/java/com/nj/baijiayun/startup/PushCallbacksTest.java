/*
 * Drives the push callbacks installed at app start through the push SDK classes and Robolectric
 * shadows. A handled message should raise AppStateManager's unread count and post a notification,
 * and registration should log the device token under the app's logger tag. A custom-action click
 * should start the activity named by its router extra. The state lives in singletons, so each test
 * first sets what it relies on.
 */
package com.nj.baijiayun.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.nj.baijiayun.basic.utils.ClickUtils;
import com.nj.baijiayun.module_course.ui.wx.courseDetail.WxCourseDetailActivity;
import com.nj.baijiayun.module_main.MainActivity;
import com.nj.baijiayun.module_public.manager.AppStateManager;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

/** The push callbacks the app's start hands to the push SDK: registration, a message arriving, its notification tapped. */
@RunWith(RobolectricTestRunner.class)
public class PushCallbacksTest {
    @Test
    public void arrivingMessageCountsAsUnreadAndIsNotified() {
        Application app = RuntimeEnvironment.getApplication();
        // Reset to 0 because the count is shared singleton state, so one message must give exactly
        // 1.
        AppStateManager.getInstance().setUnreadCount(0);
        UMessage message = new UMessage();
        message.msg_id = "m1";
        message.title = "课程提醒";
        message.text = "直播即将开始";
        new UmengMessageReceiver().handleMessage(app, message);
        assertEquals(1, AppStateManager.getInstance().getUnreadCount());
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the title from the first posted notification's extras, under the key
        // Notification.EXTRA_TITLE uses.
        assertEquals("课程提醒", Shadows.shadowOf(nm).getAllNotifications().get(0).extras.getString("android.title"));
    }

    @Test
    public void registrationLogsTheDeviceToken() {
        Application app = RuntimeEnvironment.getApplication();
        // Idles the main looper first so any registration work posted there has run before the
        // logs are scanned.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        String token = PushAgent.getInstance(app).getRegistrationId();
        boolean logged = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AppLogger-" + app.getPackageName())) {
            // A line counts only if it holds the success text and ends with the token. An empty
            // token is rejected separately at the assert, since every line ends with an empty
            // string.
            logged |= item.msg.contains("注册成功") && item.msg.endsWith(token);
        }
        assertTrue(!token.isEmpty() && logged);
    }

    @Test
    public void tappedNotificationOverTheOpenMainScreenOpensItsRoute() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        com.nj.baijiayun.TestReset.freshStart();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Discards the starts from setting up MainActivity so the next recorded start is the
        // routed page.
        Shadows.shadowOf(app).clearNextStartedActivities();
        Thread.sleep(ClickUtils.WINDOW + 50);
        UMessage message = new UMessage();
        message.after_open = UMessage.NOTIFICATION_GO_CUSTOM;
        message.extra.put("router", "/course/detail");
        message.extra.put("courseId", "2");
        PushAgent.getInstance(app).click(message);

        // Polls for up to 5 s, idling the main looper every 20 ms, until an activity start is
        // recorded. peek leaves that start in place for the get below.
        for (long end = System.currentTimeMillis() + 5000; Shadows.shadowOf(app).peekNextStartedActivity() == null
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        // the main screen is open already, so only the message's page opens
        Intent routed = Shadows.shadowOf(app).getNextStartedActivity();
        assertEquals(WxCourseDetailActivity.class.getName(), routed.getComponent().getClassName());
        assertEquals("2", routed.getStringExtra("courseId"));
    }
}
