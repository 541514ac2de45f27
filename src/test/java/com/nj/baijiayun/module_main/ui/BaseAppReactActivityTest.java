/*
 * Opens the select-course route from a started MainActivity without greenChannel, so the route's
 * interceptor sends it to BaseAppReactActivity instead of the native screen. The intent it starts
 * is captured and used to build that host, whose fragment's view is the React root view. The test
 * then checks the root view's properties, the hidden toolbar, and that back press reaches JS
 * before the host finishes.
 */
package com.nj.baijiayun.module_main.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.facebook.react.JsRuntime;
import com.facebook.react.ReactRootView;
import com.nj.baijiayun.basic.utils.ClickUtils;
import com.nj.baijiayun.module_main.MainActivity;
import com.nj.baijiayun.module_public.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A React Native page in its native host screen, opened from the main screen by a
 * route the interceptor hands to RN. */
@RunWith(RobolectricTestRunner.class)
public class BaseAppReactActivityTest {

    @Test
    public void routedPageShowsWithItsParametersAndBackGoesToJsFirst() throws Exception {
        com.nj.baijiayun.TestReset.freshStart();
        // The main screen must be started so the routing setup it triggers is in place.
        Robolectric.buildActivity(MainActivity.class).setup();
        // the main screen's start asks for permissions first
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The pause outlasts ClickUtils.WINDOW, measured from the main screen's start, before
        // navigating.
        Thread.sleep(ClickUtils.WINDOW + 50);
        // Without greenChannel the interceptors run, on the router's own thread, so the intent is
        // polled for below.
        ARouter.getInstance().build("/main/select_course").withInt("recommendId", 7).navigation();
        // The same polling as the other tests' waitUntil, for up to 5000 ms, but with no assertion
        // of its own.
        for (long end = System.currentTimeMillis() + 5000; shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null
                && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        BaseAppReactActivity<?> host = Robolectric.buildActivity(BaseAppReactActivity.class, intent).setup().get();

        ReactRootView page = (ReactRootView) host.getSupportFragmentManager().findFragmentById(R.id.frameLayout).getView();
        // launchOptions carries the page name, and recommendId, routed as an int, arrives as the
        // string "7".
        assertEquals("SelectCourse", page.getAppProperties().getString("launchOptions"));
        assertEquals("7", page.getAppProperties().getString("recommendId"));
        assertEquals(View.GONE, host.getToolBar().getVisibility());

        // Events are cleared so only what back press sends is checked.
        JsRuntime.clearEvents();
        host.onBackPressed();
        assertTrue(JsRuntime.events().contains("RCTDeviceEventEmitter.emit \"hardwareBackPress\" null"));
        // After sending the event to JS, the host still finishes.
        assertTrue(host.isFinishing());
    }
}
