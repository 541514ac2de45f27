/*
 * Drives the native bridge modules the way a JS call does, through JsRuntime.call with the
 * arguments as a JSON array string, and checks what each call starts, shows, stores or sends back.
 * Network-backed cases point the HTTP client at BackendServer, whose store holds the responses and
 * the fail: entries that make a path fail. Asynchronous work is awaited by polling the main
 * looper. Robolectric's shadows expose the started intents, dialogs and toasts, and
 * JsRuntime.payloads holds the events sent to JS. Cases that show dialogs or start pages build a
 * resumed FragmentActivity first.
 */
package com.nj.baijiayun.module_main.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.baijiayun.videoplayer.ui.activity.PBRoomActivity;
import com.facebook.react.JsRuntime;
import com.facebook.react.bridge.ReadableMap;
import com.google.gson.JsonPrimitive;
import com.nj.baijiayun.TestReset;
import com.nj.baijiayun.backend.BackendServer;
import com.nj.baijiayun.basic.utils.LiveDataBus;
import com.nj.baijiayun.downloader.DownloadManager;
import com.nj.baijiayun.lib_http.client.HttpClientManager;
import com.nj.baijiayun.module_common.widget.dialog.IosLoadingDialog;
import com.nj.baijiayun.module_public.BaseApp;
import com.nj.baijiayun.module_public.config.CourseLiveHelper;
import com.nj.baijiayun.module_public.helper.UserSession;
import com.nj.baijiayun.module_public.helper.config.ConfigManager;
import com.nj.baijiayun.module_public.helper.config.SystemSettings;
import com.nj.baijiayun.module_public.helper.update.UpdateHelper;
import com.nj.baijiayun.module_public.provider.DebugLogProvider;
import com.nj.baijiayun.rn_interface.services.ReactNativeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import cn.jiguang.share.android.api.JShareInterface;

import org.lzh.framework.updatepluginlib.b.c_2;
import org.lzh.framework.updatepluginlib.model.Update;

/**
 * The bridge services the app's start registers, called the way JS calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeServicesTest {
    /**
     * The Robolectric application, whose shadow records each activity started through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Counts load callbacks. Each load in the RN test adds a different power of ten, so the sum
     * shows which callbacks ran.
     */
    private int loaded;

    /**
     * Polls done every 20 ms for up to 5 s and drains the main looper after each sleep, so
     * callbacks posted by background work get to run. On timeout it simply returns, and the
     * caller's next assertion fails instead.
     */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Calls a bridge method by its Module.method name, with its arguments given as a JSON array
     * string, and returns the method's result.
     */
    private static Object js(String target, String args) {
        return JsRuntime.call(target, args);
    }

    /**
     * The name is quoted into the array, but the value is inserted raw, so it must already be
     * JSON, for example null or an object literal.
     */
    private static void action(String name, String value) {
        js("WLBaseActionModule.nativeAction", "[\"" + name + "\", " + value + "]");
    }

    /**
     * Depth-first search of the view tree for a TextView whose text equals the given text. A match
     * counts only if that view itself is VISIBLE. An invisible match returns false to its parent's
     * loop, so the later siblings are still searched.
     */
    private static boolean showsText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view.getVisibility() == View.VISIBLE;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    /**
     * Pops the oldest started intent not yet taken, or returns null when none is queued. Each call
     * consumes one intent.
     */
    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /**
     * Starts BackendServer and sets a DebugLogProvider as HttpClientManager's default provider, so
     * the app's requests are answered from the server's store.
     */
    private static void useBackend() {
        BackendServer.start();
        HttpClientManager.getInstance().setDefaultProvider(new DebugLogProvider(false));
    }

    /**
     * The first load waits 3000 ms: at 2999 ms nothing has run, and one more ms runs it, so loaded
     * is 1. The second load is answered by rnLoadSuccess, giving 1 + 10 = 11. A load after that
     * runs at once: 11 + 100 = 111.
     */
    @Test
    public void rnLoadIsAwaitedUntilJsReportsItOrThreeSecondsPass() {
        // BaseApp's start-up map is cleared before each of the two loads, so both waits start from
        // the same empty state.
        BaseApp.getStartUpMap().clear();
        ReactNativeManager.getInstance().load(() -> loaded++);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2999));
        assertEquals(0, loaded);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(1, loaded);

        BaseApp.getStartUpMap().clear();
        ReactNativeManager.getInstance().load(() -> loaded += 10);
        js("WLBaseActionModule.rnLoadSuccess", "[]");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(11, loaded);
        // reported once, later waiters are answered at once
        ReactNativeManager.getInstance().load(() -> loaded += 100);
        assertEquals(111, loaded);
    }

    @Test
    public void baseUrlsComeFromTheAppSettings() {
        // The returned map's baseUrl must equal CourseLiveHelper's base URL. The H5 base comes
        // from the app settings.
        ReadableMap urls = (ReadableMap) js("WLBaseInfoModule.getBaseUrlConfig", "[]");
        assertEquals(CourseLiveHelper.getBaseUrl(), urls.getString("baseUrl"));
        assertEquals("https://m.school.example", urls.getString("baseH5Url"));
    }

    @Test
    public void homeBannerOpensItsPageAndTabSwitchIsPosted() {
        Robolectric.buildActivity(FragmentActivity.class).setup();
        // The data field is itself a JSON string, hence the double escaping. Its linkContent
        // splits at the question mark: SelectCourse becomes the path extra and courseType=4 the
        // params extra.
        action("HOME_BANNER", "{\"data\": \"{\\\"linkType\\\":2,\\\"linkContent\\\":\\\"SelectCourse?courseType=4\\\"}\"}");
        Intent page = nextStarted();
        assertEquals("com.nj.baijiayun.module_main.ui.BaseAppReactActivity", page.getComponent().getClassName());
        assertEquals("SelectCourse", page.getStringExtra("path"));
        assertEquals("courseType=4", page.getStringExtra("params"));

        action("MAIN_TAB_SWITCH", "{\"event\": \"Course\"}");
        // The tab switch reaches LiveDataBus through the looper, so the looper is idled before the
        // value under main_tab_switch is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Course", LiveDataBus.get().with("main_tab_switch").getValue());
    }

    /**
     * Opening public course 21 first shows the loading dialog. Once the backend answers,
     * PBRoomActivity starts with room id 9001 and the token the backend holds for course 21, and
     * the dialog is closed.
     */
    @Test
    public void publicOpenCoursePlaysInThePlaybackRoom() throws Exception { // PublicCourseHolder.playPublicOpenCourse
        useBackend();
        Robolectric.buildActivity(FragmentActivity.class).setup();
        action("public_open_course", "{\"id\": 21}");
        assertTrue(ShadowDialog.getLatestDialog() instanceof IosLoadingDialog);
        // A one-slot array lets the lambda keep the intent it popped, since a lambda can only
        // capture effectively final locals and nextStarted consumes what it returns.
        Intent[] room = new Intent[1];
        waitUntil(() -> (room[0] = nextStarted()) != null);
        assertEquals(PBRoomActivity.class.getName(), room[0].getComponent().getClassName());
        assertEquals(9001L, room[0].getLongExtra(PBRoomActivity.EXTRA_ROOM_ID, 0));
        assertEquals("pb-token-21", room[0].getStringExtra(PBRoomActivity.EXTRA_ROOM_TOKEN));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // the open course's recorded lesson opens as a section's does
        PBRoomActivity playback = Robolectric.buildActivity(PBRoomActivity.class, room[0]).setup().get();
        waitUntil(() -> playback.room != null);
        assertTrue(playback.room.getSignalFile().isOpen());
    }

    @Test
    public void deviceIdIsStable() {
        // Two calls must return the same non-empty id.
        String id = (String) js("WLBaseInfoModule.getAppDeviceId", "[]");
        assertFalse(id.isEmpty());
        assertEquals(id, js("WLBaseInfoModule.getAppDeviceId", "[]"));
    }

    @Test
    public void loadingDialogShowsOverTheRnScreenAndCloses() {
        Robolectric.buildActivity(FragmentActivity.class).setup();
        // The action takes msg and isShow. The dialog's decor view is searched for msg to confirm
        // the text is visible on screen.
        action("SHOW_OR_CLOSE_LOADING_DIALOG", "{\"msg\": \"加载中\", \"isShow\": true}");
        IosLoadingDialog dialog = (IosLoadingDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(showsText(dialog.getWindow().getDecorView(), "加载中"));
        // a second show takes the place of the first, so one close closes both
        action("SHOW_OR_CLOSE_LOADING_DIALOG", "{\"msg\": \"再等等\", \"isShow\": true}");
        // An empty msg with isShow false closes the dialog. Both the first dialog and the latest
        // one must end up hidden.
        action("SHOW_OR_CLOSE_LOADING_DIALOG", "{\"msg\": \"\", \"isShow\": false}");
        assertFalse(dialog.isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void eyeProtectionMasksTheScreenAndIsRemembered() {
        ActivityController<FragmentActivity> first = Robolectric.buildActivity(FragmentActivity.class).setup();
        // The mask goes into the activity's content frame as its only child. nativeInfo reports
        // the saved switch as the string true or false.
        ViewGroup content = first.get().findViewById(android.R.id.content);
        action("switch_eye_protect", "{\"isOn\": true}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, content.getChildCount());
        assertEquals("true", js("WLBaseInfoModule.nativeInfo", "[\"eye_protect_on\"]"));
        action("switch_eye_protect", "{\"isOn\": false}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, content.getChildCount());
        assertEquals("false", js("WLBaseInfoModule.nativeInfo", "[\"eye_protect_on\"]"));
        // a screen masked below another loses its mask when it comes back after protection ends
        action("switch_eye_protect", "{\"isOn\": true}");
        shadowOf(Looper.getMainLooper()).idle();
        // A second screen is put on top, and the first is paused and stopped, so it is in the
        // background when protection is switched off. Starting it again must remove its mask.
        Robolectric.buildActivity(FragmentActivity.class).setup();
        first.pause().stop();
        action("switch_eye_protect", "{\"isOn\": false}");
        shadowOf(Looper.getMainLooper()).idle();
        first.start();
        assertEquals(0, content.getChildCount());
    }

    @Test
    public void updateCheckSaysLatestOrToastsAFailure() throws Exception {
        BackendServer backend = BackendServer.start();
        useBackend();
        Robolectric.buildActivity(FragmentActivity.class).setup();
        // CHECK_UPDATE takes no value, so a raw null is sent. The stored version answer gives the
        // latest-version dialog for 1.0.0.
        action("CHECK_UPDATE", "null");
        waitUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("1.0.0当前版本为最新版本", message.getText().toString());

        // The fail: entry for the version path makes the next check fail. That check ends in a
        // toast instead of a dialog.
        backend.store().put("fail:api/app/version", new JsonPrimitive(2));
        action("CHECK_UPDATE", "null");
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("检查更新失败", ShadowToast.getTextOfLatestToast());

        // a newer release is handed on with its version and download address
        com.google.gson.JsonElement latest = backend.store().get("api/app/version");
        backend.store().put("api/app/version", com.google.gson.JsonParser.parseString(
                "{\"versionCode\": 99, \"versionName\": \"2.0.0\", \"url\": \"http://127.0.0.1/app.apk\"}"));
        Update[] found = new Update[1];
        // UpdateHelper.check is called directly. The callback records only the Update passed to
        // a(Update) and ignores every other call.
        UpdateHelper.check(new c_2() {
            public void a() {}
            public void a(Update update) { found[0] = update; }
            public void b(Update update) {}
            public void a(Throwable t) {}
            public void c() {}
            public void b() {}
        });
        waitUntil(() -> found[0] != null);
        backend.store().put("api/app/version", latest);
        assertEquals("2.0.0", found[0].getVersionName());
        assertEquals("http://127.0.0.1/app.apk", found[0].getUpdateUrl());
    }

    @Test
    public void cacheSizeIsSentToJsAndClearingEmptiesIt() throws Exception {
        // 2048 zero bytes in the cache dir give a reported size of 2048 / 1024 = 2.0KB.
        File cached = new File(app.getCacheDir(), "page.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        action("GET_CACHE_SIZE", "null");
        // The size is answered through an event. JsRuntime.payloads lists what was sent under
        // CACHE_SIZE, here exactly one value.
        assertEquals(Collections.singletonList("2.0KB"), JsRuntime.payloads("CACHE_SIZE"));
        action("CLEAR_CACHE", "null");
        // Clearing finishes asynchronously, so the toast is awaited before the file's removal is
        // checked.
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("已清除缓存", ShadowToast.getTextOfLatestToast());
        assertFalse(cached.exists());
    }

    @Test
    public void versionAndAppNameComeFromThePackage() {
        // The version name is sent back as an event named like the action. GET_APP_NAME through
        // nativeActionSync instead returns its value directly.
        action("GET_VERSION_NAME", "null");
        assertEquals(Collections.singletonList("1.0.0"), JsRuntime.payloads("GET_VERSION_NAME"));
        // the name the launcher shows for the app
        assertEquals("网校", js("WLBaseActionModule.nativeActionSync", "[\"GET_APP_NAME\", null]"));
    }

    /** The home page's personal service opens the customer-service link the start loaded. */
    @Test
    public void personServiceOpensTheCustomerServiceLink() throws InterruptedException {
        // freshStart reruns the app's start, whose config load fills the customer-service link.
        // The action then starts an intent with that link as its data.
        TestReset.freshStart();
        waitUntil(() -> ConfigManager.getInstance().getCustomerServiceLink() != null);
        action("HOME_PERSON_SERVER", "null");
        assertEquals("tel:4000000000", nextStarted().getDataString());
    }

    @Test
    public void rateAppOpensTheMarketPage() {
        // The started intent's data is the market details URI for the app's package id.
        action("GO_2SCORE", "null");
        assertEquals("market://details?id=com.baijiayun.jiketianxia", nextStarted().getDataString());
    }

    @Test
    public void appConfigIsHandedToJsAsJson() throws InterruptedException {
        // The app_base config comes back as a JSON object string, and only its opening brace is
        // checked.
        assertTrue(((String) js("WLBaseInfoModule.getAppConfig", "[\"app_base\"]")).startsWith("{"));
        // the start's config load brings the OAuth settings beside the app config
        waitUntil(() -> com.nj.baijiayun.module_public.helper.config.ConfigManager.getInstance().getOauthConfig() != null);
        // Once the oauth config has loaded, it is returned as compact JSON of its per-platform
        // flags.
        assertEquals("{\"wechat\":1,\"qq\":0}", js("WLBaseInfoModule.getAppConfig", "[\"oauth\"]"));
        ReadableMap items = (ReadableMap) js("AppSettingModule.getUserItemConfig", "[]");
        // With no user items configured, getUserItemConfig returns an empty map.
        assertTrue(items.toHashMap().isEmpty());
    }

    /** The start's config load fills the system settings, which JS reads as JSON. */
    @Test
    public void systemSettingsComeFromTheBackend() throws InterruptedException {
        TestReset.freshStart();
        // The settings arrive through a LiveData, and a non-null value means the load has
        // finished.
        waitUntil(() -> SystemSettings.getInstance().getConfig().getValue() != null);
        assertEquals("{\"register_open\":true}", js("WLBaseInfoModule.getAppConfig", "[\"system\"]"));
    }

    @Test
    public void savedUserIsReadBackAndFollowedByTheDownloader() {
        // The user goes inside the argument array as a JSON string, so its inner quotes are
        // escaped twice. Idling the looper before the checks lets any posted part of the save run
        // first.
        js("WLBaseActionModule.saveInfo", "[\"{\\\"id\\\":7,\\\"name\\\":\\\"Li\\\",\\\"login_token\\\":\\\"t7\\\"}\"]");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(UserSession.getInstance().isLogin());
        assertTrue(((String) js("WLBaseActionModule.getNativeAccountInfo", "[]")).contains("\"id\":7"));
        // The downloader follows the saved user and holds its id 7 as a string.
        assertEquals("7", DownloadManager.getUid());
        js("WLBaseActionModule.logout", "[]");
        // After logout the account info is an empty JSON object.
        assertEquals("{}", js("WLBaseActionModule.getNativeAccountInfo", "[]"));
    }

    @Test
    public void thirdPartyLoginTellsJsWithItsOauthType() {
        // Signing out of every platform first leaves only the stored QQ sign-in. Oauth type 1 then
        // succeeds and type 0 fails.
        JShareInterface.signOutAll();
        JShareInterface.signIn(JShareInterface.QQ, "{\"openid\":\"o1\",\"info\":{}}");
        js("WLBaseActionModule.authorLogin", "[1]");
        // Each authorLogin answer is sent to JS as an event payload. The success payload carries
        // the platform's data with its oauthType added.
        assertEquals(Collections.singletonList(
                "{\"callBackStatus\":\"success\",\"data\":{\"oauthType\":\"qq\",\"openid\":\"o1\",\"info\":{}}}"),
                JsRuntime.payloads("authorLogin").stream().map(String::valueOf).collect(java.util.stream.Collectors.toList()));
        // no WeChat sign-in here: a toast, and JS is told of the failure
        js("WLBaseActionModule.authorLogin", "[0]");
        assertEquals("未安装客户端或未授权", ShadowToast.getTextOfLatestToast());
        // The failure is the second authorLogin payload, and its data is the toast's text.
        assertEquals("{\"callBackStatus\":\"fail\",\"data\":\"未安装客户端或未授权\"}",
                String.valueOf(JsRuntime.payloads("authorLogin").get(1)));
    }

    @Test
    public void rnAndWebNavigationOpenTheirPages() {
        Robolectric.buildActivity(FragmentActivity.class).setup();
        // toRN writes the params object in query form: courseType=4.
        js("WLBaseActionModule.toRN", "[\"SelectCourse\", {\"courseType\": 4}]");
        Intent rn = nextStarted();
        assertEquals("SelectCourse", rn.getStringExtra("path"));
        assertEquals("courseType=4", rn.getStringExtra("params"));
        // toWeb adds the params to the address as a query (id=3), then percent-encodes the whole
        // address into the single url parameter of the Web page.
        js("WLBaseActionModule.toWeb", "[\"https://h5.school.example/a\", {\"id\": 3}]");
        Intent web = nextStarted();
        assertNotNull(web);
        assertEquals("Web", web.getStringExtra("path"));
        assertEquals("url=https%3A%2F%2Fh5.school.example%2Fa%3Fid%3D3", web.getStringExtra("params"));
    }
}
