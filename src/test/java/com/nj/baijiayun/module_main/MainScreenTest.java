/*
 * Runs MainActivity under Robolectric from a fresh app state and checks its tab bar and tab
 * switching. Each test builds the activity and reports the RN home page as loaded through
 * JsRuntime. It then polls with waitUntil, which idles the main looper between short sleeps, until
 * the back-end's tabs are in the bar. Tabs are switched by click, by MainDataLoader.openTab with a
 * router name, and by ARouter navigation; each time the checks cover the fragment in
 * main_tab_container and the selected tab.
 */
package com.nj.baijiayun.module_main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.launcher.ARouter;

import com.facebook.react.JsRuntime;
import com.nj.baijiayun.TestReset;
import com.nj.baijiayun.basic.utils.ClickUtils;
import com.nj.baijiayun.basic.utils.LiveDataBus;
import com.nj.baijiayun.module_public.helper.StartupHelper;
import com.nj.baijiayun.module_main.fragment.StudyCalendarFragment;
import com.nj.baijiayun.module_main.home.MainDataLoader;
import com.nj.baijiyun.rnroot.ui.RnFragment;
import com.nj.baijiyun.rnroot.ui.RnHomeFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * The main screen as the launcher opens it: the start sequence, tabs from the back-end, and opening
 * a tab or a page by router name.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Polls every 20 ms for up to 8 seconds and runs main-looper tasks each round, so posted work
     * and network callbacks land; on timeout it returns quietly and the next assertion reports the
     * failure.
     */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 8000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Joins the bar's child texts with single spaces and trims the trailing one, so four tabs read
     * as four words; every child must be a TextView.
     */
    private static String tabTitles(ViewGroup bar) {
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < bar.getChildCount(); i++) {
            titles.append(((TextView) bar.getChildAt(i)).getText()).append(' ');
        }
        return titles.toString().trim();
    }

    @Test
    public void launcherScreenStartsThenShowsTheBackendTabs() throws Exception {
        TestReset.freshStart();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewGroup bar = activity.findViewById(R.id.main_tab_bar);
        // the RN home page reports it has loaded, as JS does
        JsRuntime.call("WLBaseActionModule.rnLoadSuccess", "[]");
        // Four children means the back-end's tab list has reached the bar.
        waitUntil(() -> bar.getChildCount() == 4);
        // the start's first heartbeat loads the tabs again and posts that the start is ready
        waitUntil(() -> LiveDataBus.get().with(StartupHelper.STARTUP_READY).getValue() != null);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("首页 课程 学习 我的", tabTitles(bar));
        // The first tab is shown at start and hosts the RN home page.
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.main_tab_container);
        assertTrue(shown instanceof RnHomeFragment);
        // Clicking the third tab swaps the container to StudyCalendarFragment once the looper runs
        // the transaction.
        bar.getChildAt(2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_tab_container) instanceof StudyCalendarFragment);

        // a bottom tab's router switches to it; a web address opens the RN web page
        MainDataLoader.openTab("Person");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_tab_container) instanceof RnFragment);
        assertTrue(bar.getChildAt(3).isSelected());
        // A web address is not a tab: it starts the RN page named "Web", with the address
        // URL-encoded into a url= parameter.
        MainDataLoader.openTab("https://www.school.example/news");
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("Web", web.getStringExtra("path"));
        assertEquals("url=https%3A%2F%2Fwww.school.example%2Fnews", web.getStringExtra("params"));
    }

    /**
     * A tab asked for from a page over the main screen opens a main screen that keeps it through
     * its start-up; "/course/learn_calendar" from outside switches to that tab. The tabs show the
     * back-end's icons.
     */
    @Test
    public void askedTabIsKeptAndTabsShowTheirIcons() throws Exception {
        TestReset.freshStart();
        // The controller is kept so this first screen can be driven through pause, stop and
        // destroy below.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        JsRuntime.call("WLBaseActionModule.rnLoadSuccess", "[]");
        waitUntil(() -> ((ViewGroup) first.get().findViewById(R.id.main_tab_bar)).getChildCount() == 4);
        // the asked tab comes to a cold main screen: the first one is gone with its home page's view
        first.pause().stop().destroy();
        // With a plain activity on top and the main screen destroyed, openTab has no live main
        // screen to switch and starts a new one.
        Robolectric.buildActivity(FragmentActivity.class).setup();
        MainDataLoader.openTab("Person");
        Intent[] home = new Intent[1];
        waitUntil(() -> (home[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // The new main screen is built from the very intent openTab started, which carries the
        // asked tab through start-up.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home[0]).setup().get();
        ViewGroup bar = main.findViewById(R.id.main_tab_bar);
        // Done only when the tabs have loaded and the fourth is selected, so the asked tab
        // survived the load.
        waitUntil(() -> bar.getChildCount() == 4 && bar.getChildAt(3).isSelected());
        assertTrue(bar.getChildAt(3).isSelected());

        // Sleeps just past ClickUtils.WINDOW so the navigation below falls outside that window
        // after the earlier tab change.
        Thread.sleep(ClickUtils.WINDOW + 50);
        // This router path switches the running main screen to the calendar tab, index 2.
        ARouter.getInstance().build("/course/learn_calendar").navigation();
        waitUntil(() -> bar.getChildAt(2).isSelected());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_tab_container) instanceof StudyCalendarFragment);
        // Index 1 of getCompoundDrawables is the top drawable, where a tab icon appears once the
        // back-end's image has loaded.
        waitUntil(() -> ((TextView) bar.getChildAt(0)).getCompoundDrawables()[1] != null
                && ((TextView) bar.getChildAt(2)).getCompoundDrawables()[1] != null);
        assertNotNull(((TextView) bar.getChildAt(2)).getCompoundDrawables()[1]);
    }
}
