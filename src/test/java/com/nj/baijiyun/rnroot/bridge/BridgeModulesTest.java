/*
 * Calls the bridge modules by name through JsRuntime.call with JSON-array arguments, as the JS
 * side does, and checks what reaches RecordingServices, which @Before registers with
 * ReactNativeManager. Asynchronous answers come back as JsRuntime payloads keyed by event name,
 * and synchronous ones as call return values. @After clears the cache, the tracker and the
 * JsRuntime record so events do not leak between tests.
 */
package com.nj.baijiyun.rnroot.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;

import com.facebook.react.JsRuntime;
import com.facebook.react.bridge.ReadableMap;
import com.nj.baijiayun.rn_interface.services.ReactNativeManager;
import com.nj.baijiyun.rnroot.ActivityTracker;
import com.nj.baijiyun.rnroot.loader.RnLaunchHolder;
import com.nj.baijiyun.rnroot.loader.RnViewCache;
import com.nj.baijiyun.rnroot.service.RnRootPackage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * The bridge modules called as the JS side calls them, with the app's services registered.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeModulesTest {
    private Application app;
    private RecordingServices services;

    @Before
    public void startRn() {
        // The app's start (ReactNativeInitTask) has registered, initialised and preloaded the root.
        app = RuntimeEnvironment.getApplication();
        services = new RecordingServices();
        ReactNativeManager.register(services);
    }

    @After
    public void dropCache() {
        RnViewCache.destroyPreloaded(new RnLaunchHolder("BaijiayunApp", null));
        app.unregisterActivityLifecycleCallbacks(ActivityTracker.getInstance());
        JsRuntime.reset();
    }

    @Test
    public void nativeActionsReachTheActionService() {
        // Each action name picks a service method. The course id arrives as an int, the data
        // strings of HOME_NAV and HOME_CHANNEL_MORE pass through as raw JSON, and a null argument
        // map is accepted.
        JsRuntime.call("WLBaseActionModule.nativeAction", "[\"public_open_course\", {\"id\": 12}]");
        JsRuntime.call("WLBaseActionModule.nativeAction", "[\"HOME_NAV\", {\"data\": \"{\\\"router\\\":\\\"Course\\\"}\"}]");
        JsRuntime.call("WLBaseActionModule.nativeAction", "[\"HOME_CHANNEL_MORE\", {\"data\": \"{}\"}]");
        JsRuntime.call("WLBaseActionModule.nativeAction", "[\"HOME_PERSON_SERVER\", null]");
        JsRuntime.call("WLBaseActionModule.nativeAction", "[\"SHOW_OR_CLOSE_LOADING_DIALOG\", {\"msg\": \"loading\", \"isShow\": true}]");
        JsRuntime.call("WLBaseActionModule.nativeAction", "[\"MAIN_TAB_SWITCH\", {\"event\": \"Course\"}]");
        // The eye-protect switch and the unknown action add nothing to calls; the switch shows
        // only in eyesOpen.
        JsRuntime.call("WLBaseActionModule.nativeAction", "[\"switch_eye_protect\", {\"isOn\": true}]");
        JsRuntime.call("WLBaseActionModule.nativeAction", "[\"unknown\", null]");
        assertEquals(Arrays.asList("openCourseDetail 12", "openRouter {\"router\":\"Course\"}", "fetchCourse {}",
                "onHomePersonServerClick", "toggleSplashLoadingDialog loading true", "homeRefresh Course"), services.calls);
        assertTrue(services.eyesOpen);

        // GET_VERSION_NAME answers as an event payload. nativeActionSync returns its value
        // directly and gives an empty string for an unknown action.
        JsRuntime.call("WLBaseActionModule.nativeAction", "[\"GET_VERSION_NAME\", null]");
        assertEquals("1.0.0", JsRuntime.payloads("GET_VERSION_NAME").get(0));
        assertEquals("App", JsRuntime.call("WLBaseActionModule.nativeActionSync", "[\"GET_APP_NAME\", null]"));
        assertEquals("", JsRuntime.call("WLBaseActionModule.nativeActionSync", "[\"unknown\", null]"));
    }

    @Test
    public void infoModulesAnswerSynchronouslyAndByPromise() {
        // The eye-protect flag comes back as the string "false", since eyesOpen starts false, and
        // an unknown key gives null.
        assertEquals("false", JsRuntime.call("WLBaseInfoModule.nativeInfo", "[\"eye_protect_on\"]"));
        assertNull(JsRuntime.call("WLBaseInfoModule.nativeInfo", "[\"other\"]"));
        assertEquals("{\"name\":\"App\"}", JsRuntime.call("WLBaseInfoModule.getAppConfig", "[\"app_base\"]"));
        assertEquals("device-1", JsRuntime.call("WLBaseInfoModule.getAppDeviceId", "[]"));
        ReadableMap urls = (ReadableMap) JsRuntime.call("WLBaseInfoModule.getBaseUrlConfig", "[]");
        assertEquals("http://127.0.0.1:8080/", urls.getString("baseUrl"));
        ReadableMap items = (ReadableMap) JsRuntime.call("AppSettingModule.getUserItemConfig", "[]");
        assertEquals(1, items.getInt("courseItem"));
    }

    @Test
    public void navigationTurnsTheMapIntoAQueryString() {
        // The map becomes key=value pairs joined by & in insertion order, with no URL encoding
        // (the space in "a b" stays) and whole numbers printed without a decimal part. A null or
        // empty map gives an empty params string, hence the trailing spaces in the log.
        JsRuntime.call("WLBaseActionModule.toPage", "[\"course-detail\", {\"id\": 5, \"price\": 9.5, \"name\": \"a b\", \"t\": 1700000000000}]");
        JsRuntime.call("WLBaseActionModule.toWeb", "[\"/h5/news\", null]");
        JsRuntime.call("WLBaseActionModule.toRN", "[\"SelectCourse\", {}]");
        assertEquals(Arrays.asList("navigateNative course-detail id=5&price=9.5&name=a b&t=1700000000000",
                "navigatePath /h5/news ", "navigate SelectCourse "), services.calls);
    }

    @Test
    public void loginResultsComeBackAsAuthorLoginEvents() {
        // The success payload carries the qq JSON that loginByQQ sends, so 1 reaches loginByQQ and
        // 0 reaches loginByWechat. Each result returns as an authorLogin event whose data is the
        // success object or, on failure, the message as a string with its quotes escaped.
        JsRuntime.call("WLBaseActionModule.authorLogin", "[1]");
        JsRuntime.call("WLBaseActionModule.authorLogin", "[0]");
        assertEquals(Arrays.asList(
                "{\"callBackStatus\":\"success\",\"data\":{\"oauthType\":\"qq\",\"openid\":\"o1\"}}",
                "{\"callBackStatus\":\"fail\",\"data\":\"cancelled \\\"by user\\\"\"}"),
                JsRuntime.payloads("authorLogin"));

        // saveInfo hands its JSON to login. getNativeAccountInfo returns getUserInfo's fixed
        // value, not anything saved.
        JsRuntime.call("WLBaseActionModule.saveInfo", "[\"{\\\"id\\\":7}\"]");
        assertEquals("{\"id\":7}", JsRuntime.call("WLBaseActionModule.getNativeAccountInfo", "[]"));
        JsRuntime.call("WLBaseActionModule.saveTmpInfo", "[\"{\\\"name\\\":\\\"Li\\\"}\"]");
        JsRuntime.call("WLBaseActionModule.logout", "[]");
        assertEquals(Arrays.asList("login {\"id\":7}", "updateUserInfo {\"name\":\"Li\"}", "logout"), services.calls);
    }

    @Test
    public void scratchStoreToastAndLoadSignal() {
        JsRuntime.call("WLBaseActionModule.setInfo", "[\"k\", \"v\"]");
        // JS reads it back synchronously
        assertEquals("v", JsRuntime.call("WLBaseActionModule.getInfo", "[\"k\"]"));

        JsRuntime.call("WLBaseActionModule.showToast", "[\"saved\"]");
        assertEquals("saved", ShadowToast.getTextOfLatestToast());

        // rnLoadSuccess must run a callback from onRnLoadSuccess, which increments loadCallbacks.
        JsRuntime.call("WLBaseActionModule.rnLoadSuccess", "[]");
        assertTrue(services.loadCallbacks > 0);
    }
}
