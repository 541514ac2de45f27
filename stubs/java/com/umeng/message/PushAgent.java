// Stand-in for the Umeng push SDK's PushAgent (not served): registration hands back a device token
// made on this machine; deliver() is where a push message arrives (the driver's "push" command),
// click() is the user tapping its notification.
package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.entity.UMessage;

import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;
    private final Context context;
    private String registrationId = "";
    private int displayNotificationNumber = 1;
    private String resourcePackageName;
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler();

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void setDisplayNotificationNumber(int number) {
        displayNotificationNumber = number;
    }

    public int getDisplayNotificationNumber() {
        return displayNotificationNumber;
    }

    public void setResourcePackageName(String name) {
        resourcePackageName = name;
    }

    public String getResourcePackageName() {
        return resourcePackageName;
    }

    /**
     * Here the device token is a random 32-hex-digit id made on this machine, and onSuccess always
     * follows on the main thread; the real PushAgent gets its token from Umeng's push service and
     * may call onFailure.
     */
    public void register(IUmengRegisterCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            registrationId = UUID.randomUUID().toString().replace("-", "");
            callback.onSuccess(registrationId);
        });
    }

    public String getRegistrationId() {
        return registrationId;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return clickHandler;
    }

    /** A push message arrives. */
    public void deliver(UMessage message) {
        messageHandler.handleMessage(context, message);
    }

    /** The user taps the message's notification. */
    public void click(UMessage message) {
        clickHandler.handleMessage(context, message);
    }
}
