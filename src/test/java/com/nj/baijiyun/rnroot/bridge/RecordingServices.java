/*
 * Implements all five app-side service interfaces in one object, so one
 * ReactNativeManager.register call covers the whole bridge. Most void methods append a
 * space-joined record to calls, which tests compare in order, and the other methods return fixed
 * values. The exceptions are toggleProtectedEyes, which stores the flag that isProtectEyesOpen
 * reads back, and setLoginCallback, which stores the callback that the two login methods answer
 * through.
 */
package com.nj.baijiyun.rnroot.bridge;

import android.content.Context;

import com.nj.baijiayun.rn_interface.services.IActionService;
import com.nj.baijiayun.rn_interface.services.IAppStartService;
import com.nj.baijiayun.rn_interface.services.IConfigService;
import com.nj.baijiayun.rn_interface.services.ILoginService;
import com.nj.baijiayun.rn_interface.services.IRouterService;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The app side of the bridge for tests: records each call as "method arg..." and answers plainly.
 */
class RecordingServices implements IActionService, IConfigService, IAppStartService, ILoginService, IRouterService {
    /**
     * One entry per recorded call, in call order, e.g. "toggleSplashLoadingDialog loading true".
     */
    final List<String> calls = new ArrayList<>();
    boolean eyesOpen;
    /**
     * Must be set through setLoginCallback before loginByQQ or loginByWechat is called.
     */
    LoginCallback loginCallback;
    int loadCallbacks;

    /**
     * Joins the parts with single spaces through StringBuilder.append(Object). A null part shows
     * as "null" and an empty last part leaves a trailing space, as in "navigatePath /h5/news ".
     */
    private void log(Object... parts) {
        StringBuilder b = new StringBuilder();
        for (Object p : parts) {
            b.append(b.length() == 0 ? "" : " ").append(p);
        }
        calls.add(b.toString());
    }

    @Override public void init(Context context) { }
    @Override public void fetchCourse(String json) { log("fetchCourse", json); }
    @Override public void homeRefresh(String action) { log("homeRefresh", action); }
    @Override public String getDeviceId() { return "device-1"; }
    @Override public String getChannel() { return "test"; }
    @Override public String getPushDeviceId() { return "push-1"; }
    @Override public void toggleSplashLoadingDialog(String msg, boolean visible) { log("toggleSplashLoadingDialog", msg, visible); }
    @Override public void goHome() { log("goHome"); }
    @Override public void openCourseDetail(int courseId) { log("openCourseDetail", courseId); }
    @Override public void openRouter(String json) { log("openRouter", json); }
    @Override public void routerAction(String json) { log("routerAction", json); }
    @Override public void onHomePersonServerClick() { log("onHomePersonServerClick"); }
    /**
     * Records no call; it only changes eyesOpen, which isProtectEyesOpen reports.
     */
    @Override public void toggleProtectedEyes(boolean isOpen) { eyesOpen = isOpen; }
    @Override public void checkRnUpdate() { log("checkRnUpdate"); }
    @Override public void getCacheSize() { log("getCacheSize"); }
    @Override public void clearCache() { log("clearCache"); }
    @Override public void openAppMarket() { log("openAppMarket"); }
    @Override public String getVersionName() { return "1.0.0"; }
    @Override public String getAppName() { return "App"; }

    /**
     * Only "app_base" has a config; any other type, null included, gives null.
     */
    @Override public String getConfig(String type) { return "app_base".equals(type) ? "{\"name\":\"App\"}" : null; }
    @Override public Map<String, Integer> getConstants() {
        Map<String, Integer> map = new LinkedHashMap<>();
        map.put("courseItem", 1);
        return map;
    }
    @Override public boolean isProtectEyesOpen() { return eyesOpen; }

    /**
     * Each call returns a new callback, and a run of any of them increments loadCallbacks.
     */
    @Override public LoadCallback onRnLoadSuccess() { return () -> loadCallbacks++; }
    @Override public Map<String, Object> getBaseUrls() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("baseUrl", "http://127.0.0.1:8080/");
        return map;
    }
    /**
     * Both load-wait methods do nothing, so a callback passed to waitForRnLoad is never run.
     */
    @Override public void clearLoadCallback() { }
    @Override public void waitForRnLoad(LoadCallback loadCallback) { }

    @Override public void login(String json) { log("login", json); }
    @Override public void updateUserInfo(String json) { log("updateUserInfo", json); }
    /**
     * Answers at once through the stored callback. QQ always succeeds with a fixed openid JSON,
     * and WeChat always fails with a message containing quotes, which lets tests check escaping.
     */
    @Override public void loginByQQ() { loginCallback.onLoginSuccess("{\"oauthType\":\"qq\",\"openid\":\"o1\"}"); }
    @Override public void loginByWechat() { loginCallback.onLoginFail("cancelled \"by user\""); }
    @Override public void setLoginCallback(LoginCallback loginCallback) { this.loginCallback = loginCallback; }
    @Override public void logout() { log("logout"); }
    @Override public String getUserInfo() { return "{\"id\":7}"; }

    @Override public void navigate(String router, String params) { log("navigate", router, params); }
    @Override public void navigatePath(String routePath, String params) { log("navigatePath", routePath, params); }
    @Override public void navigateNative(String routePath, String params) { log("navigateNative", routePath, params); }
}
