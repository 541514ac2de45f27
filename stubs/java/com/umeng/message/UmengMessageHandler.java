// Stand-in for the Umeng push SDK's message handler (not served): by default a message becomes a
// notification with its title and text.
package com.umeng.message;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
    static final String CHANNEL = "push";

    /**
     * Every message becomes a notification; the real handler passes custom messages to
     * dealWithCustomMessage.
     */
    public void handleMessage(Context context, UMessage uMessage) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.createNotificationChannel(new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_DEFAULT));
        Notification n = new Notification.Builder(context, CHANNEL)
                .setSmallIcon(android.R.drawable.stat_notify_chat)
                .setContentTitle(uMessage.title)
                .setContentText(uMessage.text)
                .build();
        int id = uMessage.msg_id == null ? 0 : uMessage.msg_id.hashCode();
        nm.notify(id, n);
    }
}
