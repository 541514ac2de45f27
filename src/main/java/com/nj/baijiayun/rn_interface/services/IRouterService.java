package com.nj.baijiayun.rn_interface.services;

import android.content.Context;

/**
 * Navigation asked for by the RN pages; params is a query string "k1=v1&k2=v2".
 */
public interface IRouterService {

    void init(Context context);

    void navigate(String router, String params);

    void navigatePath(String routePath, String params);

    /**
     * Opens a native page for a page key such as "course-detail".
     */
    void navigateNative(String routePath, String params);
}
