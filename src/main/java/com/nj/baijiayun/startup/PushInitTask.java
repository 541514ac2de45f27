/*
 * Sets up push and analytics. It initializes sharing and analytics through PushHelper, then
 * configures the Umeng push agent with its register, message and notification-click handlers. The
 * Application passed to the constructor is what b() returns here. The click handler reaches it
 * through openMainActivity.
 */
package com.nj.baijiayun.startup;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.baijiayun.lib_push.PushHelper;
import com.nj.baijiayun.basic.manager.ActivityStackManager;
import com.nj.baijiayun.module_main.MainActivity;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;

import org.jay.launchstarter.f_2;

public class PushInitTask extends f_2 {

    /**
     * Set once by the constructor; every b() call in this task returns it.
     */
    private Application application;

    public PushInitTask(Application application) {
        this.application = application;
    }

    @Override
    public Application b() {
        return application;
    }


    @Override
    public void run() {
        //极光相关
        PushHelper.getInstance().initJGShare(b(), true);
        // 禁掉Log日志
        UMConfigure.setLogEnabled(false);
        PushHelper.getInstance().initUMengAnalytics(b(), false);

        PushAgent mPushAgent = PushAgent.getInstance(b());

        // 通知栏最多显示10条通知
        mPushAgent.setDisplayNotificationNumber(10);
        // 设置资源包名
        mPushAgent.setResourcePackageName("com.nj.baijiayun");
        //注册推送服务，每次调用register方法都会回调该接口
        mPushAgent.register(new UmengRegisterCallback());
        //消息处理
        mPushAgent.setMessageHandler(new UmengMessageReceiver());
        //通知点击回调
        mPushAgent.setNotificationClickHandler(new UmengClickHandler(this));
    }

    @Override
    public boolean h() {
        return false;
    }

    /**
     * Starts MainActivity only when it is not already on the activity stack, so a notification tap
     * does not stack a second copy. FLAG_ACTIVITY_NEW_TASK is required because the start goes
     * through the Application, not an Activity.
     */
    void openMainActivity(Context context) {
        if (!ActivityStackManager.getInstance().contains(MainActivity.class)) {
            Intent intent = new Intent(context, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            b().startActivity(intent);
        }
    }
}
