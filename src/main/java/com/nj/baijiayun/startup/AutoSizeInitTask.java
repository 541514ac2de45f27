/*
 * Configures the AutoSize screen-adaptation library at startup. It exempts the video, live-room
 * and main activities, ignores the system font scale, logs only in debug builds and scales by
 * screen width. On screens that DimenUtils flags as special, the design width comes from the real
 * screen width instead of the fixed design value.
 */
package com.nj.baijiayun.startup;

import com.baijiayun.groupclassui.global.GroupClassActivity;
import com.baijiayun.live.ui.LiveRoomSingleActivity;
import com.baijiayun.live.ui.LiveRoomTripleActivity;
import com.baijiayun.live.ui.activity.LiveRoomActivity;
import com.baijiayun.live.ui.activity.LiveRoomBaseActivity;
import com.baijiayun.videoplayer.ui.activity.PBRoomActivity;
import com.baijiayun.videoplayer.ui.activity.VideoPlayActivity;
import com.nj.baijiayun.BjyApp;
import com.nj.baijiayun.basic.utils.DimenUtils;
import com.nj.baijiayun.module_main.MainActivity;
import com.nj.baijiayun.sdk_player.ui.FullScreenVideoPlayActivity;

import me.jessyan.autosize.AutoSizeConfig;

import org.jay.launchstarter.f_2;

/**
 * 使用AutoSize适配解决方案，以下Activity取消适配
 */
public class AutoSizeInitTask extends f_2 {

    @Override
    public void run() {
        // Each activity class added here is skipped by AutoSize, so its layouts keep the system
        // density. The calls can be chained because each one returns the same adapt manager.
        AutoSizeConfig.getInstance()
                .getExternalAdaptManager()
                //这些页面取消适配
                .addCancelAdaptOfActivity(FullScreenVideoPlayActivity.class)
                .addCancelAdaptOfActivity(MainActivity.class)
                .addCancelAdaptOfActivity(PBRoomActivity.class)
                .addCancelAdaptOfActivity(VideoPlayActivity.class)
                .addCancelAdaptOfActivity(LiveRoomActivity.class)
                .addCancelAdaptOfActivity(LiveRoomBaseActivity.class)
                .addCancelAdaptOfActivity(LiveRoomSingleActivity.class)
                .addCancelAdaptOfActivity(GroupClassActivity.class)
                .addCancelAdaptOfActivity(LiveRoomTripleActivity.class);

        // 取消适配系统字体大小变化微调
        AutoSizeConfig.getInstance().setExcludeFontScale(true);

        // 设置日志控制
        AutoSizeConfig.getInstance().setLog(BjyApp.isDebug());

        //设置按照宽度进行等比适配
        AutoSizeConfig.getInstance().setBaseOnWidth(true);
        //对于特殊的分辨率，按屏幕宽度反算适配宽度
        if (DimenUtils.isSpecialScreen(b())) {
            // The design width is set after width-based scaling is chosen. It becomes px2dp of the
            // screen width, so the width ratio is measured against the screen itself rather than a
            // fixed design width.
            AutoSizeConfig.getInstance().setDesignWidthInDp(DimenUtils.px2dp(AutoSizeConfig.getInstance().getScreenWidth()));
        }
    }

    @Override
    public boolean g() {
        return true;
    }
}
