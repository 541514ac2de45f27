/*
 * Declares the native actions the RN bridge can ask for, using plain strings, ints and booleans,
 * with structured data passed as JSON text. ReactNativeManager calls init(Context) with the
 * application once the application is known.
 */
package com.nj.baijiayun.rn_interface.services;

import android.content.Context;

/**
 * Native actions the RN pages ask for: navigation from the home page, settings, dialogs.
 */
public interface IActionService {

    void init(Context context);

    /**
     * "More" of a home channel, as the channel's JSON.
     */
    void fetchCourse(String json);

    void homeRefresh(String action);

    String getDeviceId();

    String getChannel();

    String getPushDeviceId();

    void toggleSplashLoadingDialog(String msg, boolean visible);

    void goHome();

    void openCourseDetail(int courseId);

    void openRouter(String json);

    void routerAction(String json);

    void onHomePersonServerClick();

    void toggleProtectedEyes(boolean isOpen);

    void checkRnUpdate();

    /**
     * Answers with the event "CACHE_SIZE".
     */
    void getCacheSize();

    void clearCache();

    void openAppMarket();

    String getVersionName();

    String getAppName();
}
