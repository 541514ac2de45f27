package com.nj.baijiayun.module_public.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nj.baijiayun.basic.utils.AppContext;
import com.nj.baijiayun.module_public.manager.ActivityTracker;

/**
 * Opens React Native pages by name in the app's RN host screen, and web addresses or routes.
 */
public final class FastClickHelper {
    /** The RN host screen; it reads the extras "path" (page name) and "params" ("a=1&b=2"). */
    private static final String RN_HOST = "com.nj.baijiayun.module_main.ui.BaseAppReactActivity";
    /** The RN page that shows a web address given as its "url" parameter. */
    private static final String WEB_PAGE = "Web";

    private FastClickHelper() {
    }

    public static void openPage(String page, String query) {
        Activity top = ActivityTracker.getInstance().getTopActivity();
        Context context = top != null ? top : AppContext.get();
        Intent intent = new Intent().setClassName(context, RN_HOST)
                .putExtra("path", page)
                .putExtra("params", query);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** A web address opens in the RN web page; a "router://" address goes to its native page. */
    public static void open(String urlOrRoute) {
        if (urlOrRoute == null) {
            return;
        }
        if (urlOrRoute.startsWith("http")) {
            openPage(WEB_PAGE, "url=" + Uri.encode(urlOrRoute));
        } else {
            ARouter.getInstance().build(Uri.parse(urlOrRoute)).navigation();
        }
    }

    public static void handle(String urlOrRoute, boolean... flags) {
        open(urlOrRoute);
    }
}
