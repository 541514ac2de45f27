/*
 * Checks the React Native root as set up at app start: the preloaded view in RnViewCache, the
 * fragments ReactNativeManager hands out, back-key routing, events to JS and the activity tracker.
 * JsRuntime records JS-side calls and events and answers bridge calls, so tests assert on its
 * event strings and payloads. @Before only captures the application. @After destroys the preloaded
 * view, unregisters ActivityTracker and resets JsRuntime so each test starts with a clean cache
 * and record.
 */
package com.nj.baijiyun.rnroot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.facebook.react.JsRuntime;
import com.facebook.react.ReactRootView;
import com.nj.baijiayun.rn_interface.services.ReactNativeManager;
import com.nj.baijiyun.rnroot.loader.RnLaunchHolder;
import com.nj.baijiyun.rnroot.loader.RnViewCache;
import com.nj.baijiyun.rnroot.service.RnRootPackage;
import com.nj.baijiyun.rnroot.ui.BaseRnActivity;
import com.nj.baijiyun.rnroot.ui.RnFragment;
import com.nj.baijiyun.rnroot.ui.RnHomeFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The React Native root started the way ReactNativeInitTask starts it: register, init, preload.
 */
@RunWith(RobolectricTestRunner.class)
public class RnRootTest {
    private Application app;

    @Before
    public void startRn() {
        // The app's start (ReactNativeInitTask) has registered, initialised and preloaded the root.
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void dropCache() {
        RnViewCache.destroyPreloaded(new RnLaunchHolder("BaijiayunApp", null));
        app.unregisterActivityLifecycleCallbacks(ActivityTracker.getInstance());
        JsRuntime.reset();
    }

    /**
     * Hosts a fragment in a fresh, fully set-up FragmentActivity. commitNow runs the transaction
     * at once, so getView can be read right after this returns.
     */
    private static FragmentActivity show(Fragment fragment) {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    @Test
    public void initAndPreloadStartTheRootComponentWithItsLaunchOptions() {
        assertEquals("BaijiayunApp", RnRootPackage.getModuleName());
        // Looked up by the root module name with null options. A view must already be cached
        // there, started with launchOptions "preLoad" on the shared ReactInstanceManager.
        ReactRootView view = RnViewCache.getPreloadedView(new RnLaunchHolder("BaijiayunApp", null));
        assertEquals("BaijiayunApp", view.getJSModuleName());
        assertEquals("preLoad", view.getAppProperties().getString("launchOptions"));
        assertSame(ReactInstanceHolder.getReactInstance(), view.getReactInstanceManager());
        // An event string is the method name followed by each argument JSON-quoted, and here the
        // props are themselves serialized as a JSON string.
        assertTrue(JsRuntime.events().contains("AppRegistry.runApplication \"BaijiayunApp\" \"{\\\"launchOptions\\\":\\\"preLoad\\\"}\""));
    }

    @Test
    public void homeTabTakesThePreloadedViewOtherTabsStartTheirOwn() {
        Bundle title = new Bundle();
        title.putString("title", "Mine");
        // "Home" must give an RnHomeFragment that reuses the preloaded view. Any other name gives
        // an RnFragment with its own root view, whose launchOptions is that name and whose props
        // also carry the bundle's entries, such as title.
        Fragment home = ReactNativeManager.getInstance().getFragment("Home", new Bundle());
        Fragment mine = ReactNativeManager.getInstance().getFragment("UserMain", title);
        assertTrue(home instanceof RnHomeFragment);
        assertTrue(mine instanceof RnFragment);

        show(home);
        assertSame(RnViewCache.getPreloadedView(new RnLaunchHolder("BaijiayunApp", null)), home.getView());

        show(mine);
        ReactRootView mineView = (ReactRootView) mine.getView();
        assertEquals("BaijiayunApp", mineView.getJSModuleName());
        assertEquals("UserMain", mineView.getAppProperties().getString("launchOptions"));
        assertEquals("Mine", mineView.getAppProperties().getString("title"));
    }

    @Test
    public void backKeyGoesToJsOnlyFromAnRnFragment() {
        // CourseDetail is created with false as the third argument and Home with true.
        // handleBackPressed must return true and emit hardwareBackPress only for the former.
        Fragment page = ReactNativeManager.getInstance().createReactFragment("CourseDetail", null, false);
        show(page);
        assertTrue(ReactNativeManager.getInstance().handleBackPressed(page));
        assertTrue(JsRuntime.events().contains("RCTDeviceEventEmitter.emit \"hardwareBackPress\" null"));

        Fragment home = ReactNativeManager.getInstance().createReactFragment("Home", null, true);
        show(home);
        assertFalse(ReactNativeManager.getInstance().handleBackPressed(home));
    }

    @Test
    public void sendEventReachesJs() {
        // Payloads are kept per event name in order, and a null payload still counts as one event.
        ReactNativeManager.getInstance().sendEvent("COURSE_HIDE_RECOVER", null);
        ReactNativeManager.getInstance().sendEvent("CACHE_SIZE", "1.2MB");
        assertEquals("1.2MB", JsRuntime.payloads("CACHE_SIZE").get(0));
        assertEquals(1, JsRuntime.payloads("COURSE_HIDE_RECOVER").size());
    }

    @Test
    public void reactActivityShowsTheComponentWithTheIntentsOptions() {
        Bundle options = new Bundle();
        options.putString("launchOptions", "Setting");
        // Launch options travel in the intent under optBundle, and the activity must place a root
        // view as the first child of the content frame.
        Intent intent = new Intent(app, BaseRnActivity.class).putExtra("optBundle", options);
        BaseRnActivity activity = Robolectric.buildActivity(BaseRnActivity.class, intent).setup().get();
        View content = activity.findViewById(android.R.id.content);
        ReactRootView root = (ReactRootView) ((android.view.ViewGroup) content).getChildAt(0);
        assertEquals("BaijiayunApp", root.getJSModuleName());
        assertEquals("Setting", root.getAppProperties().getString("launchOptions"));

        // JS has no back listener of its own, so it hands the key back and the activity closes.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void trackerFollowsTheVisibleActivityAndNativeBackClosesIt() {
        // The first activity is paused and stopped before the second is set up, the way a new
        // screen covers an old one. Once the second is destroyed, restarting the first must make
        // it current again.
        ActivityController<FragmentActivity> first = Robolectric.buildActivity(FragmentActivity.class).setup();
        first.pause().stop();
        ActivityController<FragmentActivity> second = Robolectric.buildActivity(FragmentActivity.class).setup();
        assertSame(second.get(), ActivityTracker.getInstance().getCurrentActivity());

        // The JS-side nativeBack must finish whichever activity the tracker holds as current.
        JsRuntime.call("WLBaseActionModule.nativeBack", "[]");
        assertTrue(second.get().isFinishing());
        second.pause().stop().destroy();
        first.restart().resume();
        assertSame(first.get(), ActivityTracker.getInstance().getCurrentActivity());
    }
}
