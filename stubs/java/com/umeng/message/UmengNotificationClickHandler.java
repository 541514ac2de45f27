// Stand-in for the Umeng push SDK's notification-click handler (not served): dispatches a tapped
// notification on its after_open kind.
package com.umeng.message;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
    public void handleMessage(Context context, UMessage uMessage) {
        if (UMessage.NOTIFICATION_GO_URL.equals(uMessage.after_open)) {
            openUrl(context, uMessage);
        } else if (UMessage.NOTIFICATION_GO_ACTIVITY.equals(uMessage.after_open)) {
            openActivity(context, uMessage);
        } else if (UMessage.NOTIFICATION_GO_CUSTOM.equals(uMessage.after_open)) {
            dealWithCustomAction(context, uMessage);
        } else {
            launchApp(context, uMessage);
        }
    }

    public void openUrl(Context context, UMessage uMessage) {
        if (uMessage.url == null) return;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uMessage.url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void openActivity(Context context, UMessage uMessage) {
        if (uMessage.activity == null) return;
        Intent intent = new Intent();
        intent.setClassName(context, uMessage.activity);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void launchApp(Context context, UMessage uMessage) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) return;
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void dealWithCustomAction(Context context, UMessage uMessage) {
    }
}
