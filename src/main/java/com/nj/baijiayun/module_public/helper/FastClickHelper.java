/*
 * Starts the RN host activity with a page name and query as extras, and builds on that to open web
 * addresses, order pages and files; other addresses go to ARouter. It also keeps a static
 * timestamp that debounces clicks across the whole app.
 */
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
        // Falls back to the application context when no activity is tracked, such as while the app
        // is in the background.
        Context context = top != null ? top : AppContext.get();
        Intent intent = new Intent().setClassName(context, RN_HOST)
                .putExtra("path", page)
                .putExtra("params", query);
        // Android requires a new task when an activity is started from a non-activity context;
        // without this flag startActivity throws.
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
        // The prefix test also matches https; anything else, such as a router address, is parsed
        // as a URI for ARouter.
        if (urlOrRoute.startsWith("http")) {
            // The address is URL-encoded so its own "&" and "=" stay inside the url parameter
            // instead of splitting the query.
            openPage(WEB_PAGE, "url=" + Uri.encode(urlOrRoute));
        } else {
            ARouter.getInstance().build(Uri.parse(urlOrRoute)).navigation();
        }
    }

    public static void handle(String urlOrRoute, boolean... flags) {
        open(urlOrRoute);
    }

    private static final long FAST_CLICK_MS = 500;
    private static long lastClickTime;

    /** True for a click within 500 ms of the last one counted (which is then ignored). */
    public static synchronized boolean isFastClick() {
        // elapsedRealtime keeps counting regardless of device clock changes, so a clock change
        // cannot break the window.
        long now = android.os.SystemClock.elapsedRealtime();
        // Zero means no click has been counted yet. A fast click does not move the timestamp, so
        // the window runs from the last counted click: clicks at 1000, 1300 and 1600 ms come out
        // counted, fast, counted.
        if (lastClickTime != 0 && now - lastClickTime < FAST_CLICK_MS) {
            return true;
        }
        lastClickTime = now;
        return false;
    }

    public static void jumpTo(String urlOrRoute, boolean... flags) {
        open(urlOrRoute);
    }

    /** Opens a course material file (its web address) in the web page, titled with its name. */
    public static void openFileUrl(String url, String fileName) {
        // A null file name becomes an empty title rather than the text "null".
        openPage(WEB_PAGE, "url=" + Uri.encode(url) + "&title=" + Uri.encode(fileName == null ? "" : fileName));
    }

    /** The order page of an order already made (to pay it). */
    public static void openOrderDetail(String orderId, int courseType) {
        // orderId is encoded in case it holds query characters, while courseType is a plain
        // number.
        openPage("OrderDetail", "orderId=" + Uri.encode(orderId) + "&courseType=" + courseType);
    }

    /** The order confirmation page of a course (payType: 1 = single buy, 2 = group buy). */
    public static void toConfirmOrder(int courseId, int courseType, int assembleId, int payType) {
        openPage("ConfirmOrder", "courseId=" + courseId + "&courseType=" + courseType + "&assembleId=" + assembleId
                + "&payType=" + payType);
    }
}
