/*
 * Checks how SmartRefreshLayout finishes a load-more: finishLoadMore posts a task to the main
 * looper that first shows a finished footer, and then, after a delay, returns the spinner to zero
 * and records that no more data remains. Direct tests build the layout with a NewClassicsFooter.
 * The React Native test gets its layout from JsRuntime view managers, drives it through JS calls,
 * and relies on the app's default refresh style for the footer.
 */
package com.nj.baijiayun.refresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.react.JsRuntime;
import com.nj.baijiayun.module_public.widget.refresh.NewClassicsFooter;
import com.nj.baijiyun.rnroot.loader.RnLaunchHolder;
import com.nj.baijiyun.rnroot.loader.RnViewCache;
import com.nj.baijiayun.refresh.constant.LoadState;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Load-more finished through the layout's finishLoadMore, which posts FinishLoadMoreTask,
 * also as the React Native list asks for it, in the app's default refresh style.
 */
@RunWith(RobolectricTestRunner.class)
public class FinishLoadMoreTaskTest {

    @Test
    public void finishingALoadResetsTheFooterAndMarksNoMoreData() {
        Application app = RuntimeEnvironment.getApplication();
        SmartRefreshLayout layout = new SmartRefreshLayout(app);
        NewClassicsFooter footer = new NewClassicsFooter(app);
        layout.setRefreshContent(new TextView(app));
        layout.setRefreshFooter(footer);
        // A footer height is needed so autoLoadMore has room to pull the content up; the spinner
        // then goes negative.
        layout.setFooterHeight(56).setEnableLoadMore(true);

        assertTrue(layout.autoLoadMore());
        assertEquals(LoadState.Loading, layout.getState());
        assertTrue(layout.getSpinner() < 0);

        // No delay, success, and no more data. The task is posted, so nothing changes until the
        // looper runs.
        layout.finishLoadMore(0, true, true);
        // Running the posted task moves the state to LoadFinish and sets the footer's finished
        // title.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoadState.LoadFinish, layout.getState());
        assertEquals("加载完成", footer.getTitle().toString());

        // Advancing the clock a second lets the delayed reset run: state None, spinner back to 0,
        // and the footer switches to its no-more-data text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(LoadState.None, layout.getState());
        assertEquals(0, layout.getSpinner());
        assertTrue(layout.isNoMoreData());
        assertEquals("没有更多数据了", footer.getTitle().toString());
    }

    @Test
    public void finishingWithoutALoadOnlyRecordsNoMoreData() {
        Application app = RuntimeEnvironment.getApplication();
        SmartRefreshLayout layout = new SmartRefreshLayout(app);
        layout.setRefreshContent(new TextView(app));
        layout.setRefreshFooter(new NewClassicsFooter(app));

        // With no load in progress, finishing changes only the no-more-data flag, and the state
        // stays None.
        layout.finishLoadMore(0, true, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoadState.None, layout.getState());
        assertTrue(layout.isNoMoreData());
    }

    @After
    public void dropRn() {
        RnViewCache.destroyPreloaded(new RnLaunchHolder("BaijiayunApp", null));
        JsRuntime.reset();
    }

    @Test
    public void reactListLoadsMoreUntilJsFinishesWithNoMoreData() {
        // The manager creates the refresh layout under a plain FrameLayout parent, as a JS tree
        // would.
        SmartRefreshLayout layout = (SmartRefreshLayout) JsRuntime.createView("RCTRefreshManager", new FrameLayout(RuntimeEnvironment.getApplication()));
        // A banner created inside the layout gives it content to scroll.
        JsRuntime.createView("RCTBannerManager", layout);
        // the footer comes from the style the app's start gave every refresh layout
        boolean footer = false;
        // Scans every child, because the footer's position among the children is not fixed.
        for (int i = 0; i < layout.getChildCount(); i++) {
            footer |= layout.getChildAt(i) instanceof NewClassicsFooter;
        }
        assertTrue(footer);

        assertTrue(layout.autoLoadMore());
        // Starting a load sends exactly one onLoadMore event to JS.
        assertEquals(1, JsRuntime.payloads("onLoadMore").size());
        // JS finishing with false makes the list finish loading and then turn load-more off, as
        // the assertions below check.
        JsRuntime.call("RCTRefreshManager.FINISH_LOADING", "[false]");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoadState.LoadFinish, layout.getState());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(LoadState.None, layout.getState());
        assertEquals(0, layout.getSpinner());
        assertTrue(!layout.isEnableLoadMore());
    }
}
