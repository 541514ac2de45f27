/*
 * Runs the start-up config load and checks that, besides the app config, it applies every setting
 * its tasks carry. Each target is first set to a value the load must change: the unread count, the
 * video end status, and the customer-service, share, OAuth and other settings. The test then runs
 * the ConfigLoadTask on a plain Activity and polls until all of them show the loaded values,
 * because the settings land independently of the listener's call.
 */
package com.nj.baijiayun.module_public;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.nj.baijiayun.backend.BackendServer;
import com.nj.baijiayun.basic.utils.AppUtils;
import com.nj.baijiayun.lib_http.client.HttpClientManager;
import com.nj.baijiayun.module_common.widget.dialog.CommonShareDialog;
import com.nj.baijiayun.module_main.startup.ConfigLoadTask;
import com.nj.baijiayun.module_public.helper.config.ConfigManager;
import com.nj.baijiayun.module_public.manager.AppStateManager;
import com.nj.baijiayun.module_public.manager.VideoEndStatus;
import com.nj.baijiayun.module_public.provider.DebugLogProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/** The start's config load runs the config tasks beside the app config. */
@RunWith(RobolectricTestRunner.class)
public class ConfigTasksTest {
    /**
     * Flipped by the task's listener.
     */
    private boolean completed;

    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void configLoadAtStartAppliesEveryTasksSetting() throws Exception {
        // The server is started without keeping a reference, since this test changes nothing in
        // its store.
        BackendServer.start();
        AppUtils.init(RuntimeEnvironment.getApplication());
        HttpClientManager.getInstance().setDefaultProvider(new DebugLogProvider(false));
        // nothing loaded yet (an earlier test's start may have loaded it)
        AppStateManager.getInstance().init(false);
        AppStateManager.getInstance().setUnreadCount(1);
        // A status of 1 differs from the 2 the load must write, so a pass proves the write
        // happened.
        VideoEndStatus.getInstance().setVideoEndStatus(1);
        // Nulling each setting means a non-null value afterwards can only come from this load.
        ConfigManager.getInstance().setCustomerServiceLink(null);
        ConfigManager.getInstance().setShareAvailable(null);
        ConfigManager.getInstance().setOauthConfig(null);
        ConfigManager.getInstance().setOtherSetting(null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        ConfigLoadTask task = new ConfigLoadTask(activity);
        task.setListener(() -> completed = true);
        task.run();
        // Waits on every setting, not only on completed, because each setting is applied on its
        // own.
        waitUntil(() -> completed && VideoEndStatus.getInstance().getVideoEndStatus() == 2
                && "tel:4000000000".equals(ConfigManager.getInstance().getCustomerServiceLink())
                && ConfigManager.getInstance().getShareAvailable() != null
                && ConfigManager.getInstance().getOtherConfig() != null
                && ConfigManager.getInstance().getOauthConfig() != null
                && AppStateManager.getInstance().isBadgeShown());
        assertTrue(completed);
        // course_setting: what a recorded lesson does at its end
        assertEquals(2, VideoEndStatus.getInstance().getVideoEndStatus());
        // app_message_notice = 1 turns the unread badge on
        assertTrue(AppStateManager.getInstance().isBadgeShown());
        // common_setting: the customer-service link
        assertEquals("tel:4000000000", ConfigManager.getInstance().getCustomerServiceLink());
        // the share channels reach the share dialog: QQ is off
        waitUntil(() -> CommonShareDialog.getShareList().size() == 2);
        assertEquals(2, CommonShareDialog.getShareList().size());
        // The two remaining channels must not include QQ.
        assertFalse(CommonShareDialog.getShareList().stream().anyMatch(b -> CommonShareDialog.CHANNEL_QQ.equals(b.getChannel())));
        assertTrue(ConfigManager.getInstance().getOauthConfig() != null);
        assertTrue(ConfigManager.getInstance().getOtherConfig() != null);
    }
}
