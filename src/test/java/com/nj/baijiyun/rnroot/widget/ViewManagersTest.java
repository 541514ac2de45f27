/*
 * Creates the refresh and banner managers' views through JsRuntime.createView, then drives them
 * with manager commands and synthetic touches. It checks both the view state and the events sent
 * to JS. root is a bare FrameLayout parent for views made outside a refresh layout.
 */
package com.nj.baijiyun.rnroot.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.facebook.react.JsRuntime;
import com.facebook.react.bridge.ReadableMap;
import com.nj.baijiayun.module_public.widget.refresh.NewClassicsHeader;
import com.nj.baijiayun.refresh.SmartRefreshLayout;
import com.nj.baijiayun.refresh.constant.LoadState;
import com.nj.baijiayun.rn_interface.services.ReactNativeManager;
import com.nj.baijiyun.rnroot.ActivityTracker;
import com.nj.baijiyun.rnroot.loader.RnLaunchHolder;
import com.nj.baijiyun.rnroot.loader.RnViewCache;
import com.nj.baijiyun.rnroot.service.RnRootPackage;
import com.zhpan.bannerview.BannerViewPager;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The refresh container and the banner rendered and driven the way the JS side does (with the
 * app's default refresh style).
 */
@RunWith(RobolectricTestRunner.class)
public class ViewManagersTest {
    private Application app;
    private FrameLayout root;

    @Before
    public void startRn() {
        // The app's start (ReactNativeInitTask) has registered, initialised and preloaded the root.
        app = RuntimeEnvironment.getApplication();
        root = new FrameLayout(app);
    }

    @After
    public void dropCache() {
        RnViewCache.destroyPreloaded(new RnLaunchHolder("BaijiayunApp", null));
        app.unregisterActivityLifecycleCallbacks(ActivityTracker.getInstance());
        JsRuntime.reset();
    }

    /**
     * Sends one single-pointer event at x=10 and the given y, stamped now, and recycles it because
     * obtain takes events from a pool.
     */
    private static void touch(SmartRefreshLayout layout, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, y, 0);
        layout.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void pullToRefreshTellsJsAndFinishLoadingEndsIt() {
        SmartRefreshLayout layout = (SmartRefreshLayout) JsRuntime.createView("RCTRefreshManager", root);
        // With the refresh layout as parent, the banner becomes the layout's content child.
        BannerViewPager content = (BannerViewPager) JsRuntime.createView("RCTBannerManager", layout);
        // the app's default refresh style (start-up) gave it a header and footer; the manager's header replaced that header
        int headers = 0;
        // Exactly one NewClassicsHeader child means the manager's header replaced the default one
        // rather than sitting beside it.
        for (int i = 0; i < layout.getChildCount(); i++) {
            headers += layout.getChildAt(i) instanceof NewClassicsHeader ? 1 : 0;
        }
        assertEquals(1, headers);
        assertSame(layout, content.getParent());

        JsRuntime.call("RCTRefreshManager.enableLoadMore", "[false]");
        assertFalse(layout.isEnableLoadMore());

        // A drag from y=0 to 400 and a release must pull far enough to enter Refreshing and send
        // one onRefresh event.
        touch(layout, MotionEvent.ACTION_DOWN, 0);
        touch(layout, MotionEvent.ACTION_MOVE, 100);
        touch(layout, MotionEvent.ACTION_MOVE, 400);
        touch(layout, MotionEvent.ACTION_UP, 400);
        assertEquals(LoadState.Refreshing, layout.getState());
        assertEquals(1, JsRuntime.payloads("onRefresh").size());

        // Idling one second of looper time lets delayed work finish. After that the state is None,
        // the spinner is 0 and load-more is on again despite the earlier enableLoadMore(false).
        JsRuntime.call("RCTRefreshManager.FINISH_LOADING", "[true]");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(LoadState.None, layout.getState());
        assertEquals(0, layout.getSpinner());
        assertTrue(layout.isEnableLoadMore());
    }

    @Test
    public void bannerTakesJsonDataAndReportsClicks() {
        BannerViewPager pager = (BannerViewPager) JsRuntime.createView("RCTBannerManager", root);
        String json = "[{\"img\":\"a.png\",\"link\":\"/a\"},{\"img\":\"b.png\",\"link\":\"/b\"}]";
        // The data argument is one JSON string, which Gson wraps in an array with its quotes
        // escaped.
        JsRuntime.call("RCTBannerManager.data", new com.google.gson.Gson().toJson(new String[]{json}));
        assertEquals(2, pager.getData().size());
        // The raw JSON is parsed into two items and also kept as the tag, and the
        // DrawableIndicator at child 0 is sized to the two pages.
        assertEquals(json, pager.getTag());
        DrawableIndicator indicator = (DrawableIndicator) pager.getChildAt(0);
        assertEquals(2, indicator.getPageSize());

        // A click on page 1 must be reported as topClickPosition with position 1.
        pager.setCurrentItem(1);
        pager.performClick();
        ReadableMap click = (ReadableMap) JsRuntime.payloads("topClickPosition").get(0);
        assertEquals(1, click.getInt("position"));
    }
}
