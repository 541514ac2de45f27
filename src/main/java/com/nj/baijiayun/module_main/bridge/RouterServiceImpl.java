/*
 * Offers three ways to navigate. navigate hands the router and params to RouterHelper, and
 * navigatePath joins path and params with "?" for RouterHelper. navigateNative maps a few named
 * pages to native routes and opens them through ARouter under a fixed scheme and host.
 */
package com.nj.baijiayun.module_main.bridge;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nj.baijiayun.module_public.helper.RouterHelper;
import com.nj.baijiayun.rn_interface.services.IRouterService;

public class RouterServiceImpl implements IRouterService {

    @Override
    public void init(Context context) {

    }

    @Override
    public void navigate(String router, String params) {
        RouterHelper.navigate(router, params);
    }

    @Override
    public void navigatePath(String routePath, String params) {
        // Empty or null params add no "?": "/a" with "x=1" gives "/a?x=1", and with "" it gives
        // "/a".
        RouterHelper.navigate(routePath + (TextUtils.isEmpty(params) ? "" : ("?" + params)));
    }

    @Override
    public void navigateNative(String routePath, String params) {
        if (routePath == null) {
            // A null path is ignored and nothing opens.
            return;
        }

        String newPath = buildRouterPath(routePath, params);

        ARouter.getInstance().build(Uri.parse("router://app.example" + newPath)).navigation();
    }

    private String buildRouterPath(String routePath, String params) {
        // A prefix match replaces anything after "course-detail", while "course-search" must match
        // exactly. For example, "course-detail/12" with "id=12" gives "/course/detail?id=12", and
        // other paths pass through unchanged.
        if (routePath.startsWith("course-detail")) {
            routePath = "/course/detail";
        } else if ("course-search".equals(routePath)) {
            routePath = "/course/search";
        }

        return routePath + (TextUtils.isEmpty(params) ? "" : ("?" + params));
    }
}
