/*
 * Checks that a fresh start fetches bottom tabs and config at once, refetches tabs only after a
 * full hour of main-looper time, and shows a toast when that fetch fails. Each phase clears
 * "bottom_nav_key" in ConfigManager, advances Robolectric's looper clock, then polls that entry
 * with waitForTabs. A non-null result proves that a new fetch landed.
 */
package com.nj.baijiayun.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.JsonPrimitive;
import com.nj.baijiayun.TestReset;
import com.nj.baijiayun.backend.BackendServer;
import com.nj.baijiayun.module_main.bean.HomeBottomTabHelperBean;
import com.nj.baijiayun.module_public.helper.config.ConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The network heartbeat the app's start leaves running: tabs and config now, then hourly. */
@RunWith(RobolectricTestRunner.class)
public class NetworkHeartbeatTest {

    /**
     * Returns null on timeout; each 20 ms real-time pause is followed by draining the main looper
     * so results posted there get stored.
     */
    private static Object waitForTabs(long ms) throws InterruptedException {
        for (long end = System.currentTimeMillis() + ms;
             ConfigManager.getInstance().get("bottom_nav_key") == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ConfigManager.getInstance().get("bottom_nav_key");
    }

    @Test
    public void heartbeatRefetchesTabsAtOnceThenEveryHour() throws Exception {
        TestReset.freshStart();
        ConfigManager.getInstance().put("bottom_nav_key", null);

        HomeBottomTabHelperBean tabs = (HomeBottomTabHelperBean) waitForTabs(5000);
        assertEquals("StudyCalendar", tabs.getTabs().get(2).getRouter());
        assertEquals("school", ConfigManager.getInstance().getConfig().getDomain());

        ConfigManager.getInstance().put("bottom_nav_key", null);
        // At 59 minutes no refetch may have run, so a short poll still sees null; one more minute
        // reaches the hour.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(59));
        assertNull(waitForTabs(300));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(4, ((HomeBottomTabHelperBean) waitForTabs(5000)).getTabs().size());

        // a failed request is told to the user
        ConfigManager.getInstance().put("bottom_nav_key", null);
        BackendServer.start().store().put("fail:api/app/bottom_nav", new JsonPrimitive(2));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        // A failed fetch stores nothing, so the entry stays null.
        assertNull(waitForTabs(1000));
        assertEquals("加载底部导航失败", ShadowToast.getTextOfLatestToast());
    }
}
