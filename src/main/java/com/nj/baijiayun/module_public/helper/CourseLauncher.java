/*
 * Opens the course detail page through ARouter, passing the course id, device token and magic
 * number as extras.
 */
package com.nj.baijiayun.module_public.helper;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Opens a course the user may study: its course page, with the device's token and magic number
 * for the room it leads to.
 */
public final class CourseLauncher {
    private CourseLauncher() {
    }

    public static void launch(int courseId, String deviceToken, String magicNum) {
        // The extra keys are fixed here, so the receiving page must read these exact names.
        ARouter.getInstance().build("/course/detail").withInt("courseId", courseId)
                .withString("device_token", deviceToken).withString("magic_num", magicNum).navigation();
    }
}
