/*
 * Turns the extras of a tapped push message into an ARouter navigation.
 */
package com.nj.baijiayun.module_public.helper.push;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.Map;

/**
 * Routes a tapped push message by its extras: "router" is an in-app route path, opened with the
 * other extras as string arguments.
 */
public final class PushClickHelper {
    private PushClickHelper() {
    }

    public static void handle(Map<String, String> extra) {
        // Without a "router" extra the tap opens nothing.
        if (extra == null || extra.get("router") == null) return;
        com.alibaba.android.arouter.facade.Postcard postcard = ARouter.getInstance().build(extra.get("router"));
        for (Map.Entry<String, String> e : extra.entrySet()) {
            // Every other extra becomes a string argument, e.g. {router: "/course/detail", id:
            // "12"} opens that path with id = "12".
            if (!"router".equals(e.getKey())) postcard.withString(e.getKey(), e.getValue());
        }
        postcard.navigation();
    }
}
