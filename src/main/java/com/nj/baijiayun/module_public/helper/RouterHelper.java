/*
 * Dispatches a router string by its form: web and router-scheme addresses go to
 * FastClickHelper.open, paths starting with "/" go to ARouter under the route host, and any other
 * text is a React Native page name with an optional query. navigate(RouterParams) unwraps a link
 * and feeds it into this same dispatch.
 */
package com.nj.baijiayun.module_public.helper;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;

/**
 * Opens what a router string names: a web address, a native page path ("/course/detail?id=1",
 * through ARouter) or a React Native page by name ("SelectCourse").
 */
public final class RouterHelper {
    private static final String ROUTE_HOST = "router://app.example";

    private RouterHelper() {
    }

    /** Back to the main screen, closing the pages above it. */
    public static void goHome() {
        ARouter.getInstance().build("/main/home")
                .withFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .navigation();
    }

    public static void navigate(RouterParams params) {
        // Null params or empty link content open nothing.
        if (params == null || TextUtils.isEmpty(params.getLinkContent())) {
            return;
        }
        // Web and route links share the string dispatch, while LINK_NONE or any other type opens
        // nothing.
        if (params.getLinkType() == RouterParams.LINK_URL || params.getLinkType() == RouterParams.LINK_ROUTE) {
            navigate(params.getLinkContent());
        }
    }

    /** A React Native page by its router name, with a "k=v&..." query. */
    public static void navigate(String router, String params) {
        FastClickHelper.openPage(router, params);
    }

    public static void navigate(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (path.startsWith("http") || path.startsWith("router://")) {
            FastClickHelper.open(path);
        } else if (path.startsWith("/")) {
            // The path is prefixed with the route host so that ARouter receives a full URI.
            ARouter.getInstance().build(Uri.parse(ROUTE_HOST + path)).navigation();
        } else {
            int q = path.indexOf('?');
            // "SelectCourse?id=3" opens page SelectCourse with the query "id=3"; without a "?" the
            // query is null.
            navigate(q < 0 ? path : path.substring(0, q), q < 0 ? null : path.substring(q + 1));
        }
    }
}
