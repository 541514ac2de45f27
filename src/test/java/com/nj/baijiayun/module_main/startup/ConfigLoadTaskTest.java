/*
 * Runs the main screen's start-up tasks by hand and checks how they report completion. Before each
 * test, the app's queued network heartbeat is let through with no network, and ConfigManager's
 * loaded config is cleared through reflection, so ConfigLoadTask starts with nothing loaded. The
 * HTTP client is then pointed at BackendServer. One case fails the config request and lets the
 * retry timer run until the listener fires. Another checks that the task leaves NetworkManager
 * when its screen is destroyed.
 */
package com.nj.baijiayun.module_main.startup;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.os.Looper;

import com.google.gson.JsonPrimitive;
import com.nj.baijiayun.backend.BackendServer;
import com.nj.baijiayun.basic.network.NetworkManager;
import com.nj.baijiayun.basic.utils.AppUtils;
import com.nj.baijiayun.lib_http.client.HttpClientManager;
import com.nj.baijiayun.module_public.helper.config.ConfigManager;
import com.nj.baijiayun.module_public.provider.DebugLogProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** Main-screen start-up tasks: app configuration with retry, permissions. */
@RunWith(RobolectricTestRunner.class)
public class ConfigLoadTaskTest {
    private BackendServer backend;
    private Activity activity;
    private boolean completed;

    @Before
    public void setUp() throws Exception {
        // The app's start queued its first network heartbeat, which reloads the config: it passes
        // with no network here, and a config an earlier test loaded is forgotten.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is removed before idling, so the heartbeat runs without reloading the
        // config. The original network info is restored afterwards.
        ShadowConnectivityManager network = shadowOf(cm);
        NetworkInfo connected = cm.getActiveNetworkInfo();
        network.setActiveNetworkInfo(null);
        shadowOf(Looper.getMainLooper()).idle();
        network.setActiveNetworkInfo(connected);
        // config is a private field, so it is nulled through reflection.
        Field config = ConfigManager.class.getDeclaredField("config");
        config.setAccessible(true);
        config.set(ConfigManager.getInstance(), null);
        backend = BackendServer.start();
        AppUtils.init(RuntimeEnvironment.getApplication());
        HttpClientManager.getInstance().setDefaultProvider(new DebugLogProvider(false));
        // A plain resumed Activity serves as the screen for the config and permission tasks.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Returns silently on timeout, so each wait is followed by an assertion.
     */
    private static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 5000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void failedConfigLoadIsToastedAndRetriedUntilItArrives() throws Exception {
        // the request and its one HTTP retry both fail
        backend.store().put("fail:api/app/config", new JsonPrimitive(2));
        ConfigLoadTask task = new ConfigLoadTask(activity);
        task.setListener(() -> completed = true);
        task.run();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("加载配置错误", ShadowToast.getTextOfLatestToast());
        // The listener must not fire while the load keeps failing.
        assertFalse(completed);
        // the next attempt comes 3 s later (2 s + 1 s per attempt made)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        // With both failing attempts used up, the retry gets the stored config, and the domain
        // school is loaded.
        waitUntil(() -> completed);
        assertTrue(completed);
        assertEquals("school", ConfigManager.getInstance().getConfig().getDomain());
        // A failed load must not close the screen.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void configTaskIsLetGoWithItsScreen() {
        org.robolectric.android.controller.ActivityController<androidx.fragment.app.FragmentActivity> screen =
                Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).setup();
        // Running the task registers it with NetworkManager. Destroying its screen must unregister
        // it, so the task is not kept past its screen.
        ConfigLoadTask task = new ConfigLoadTask(screen.get());
        task.run();
        assertTrue(NetworkManager.getInstance().isRegistered(task));
        screen.destroy();
        assertFalse(NetworkManager.getInstance().isRegistered(task));
    }

    @Test
    public void permissionTaskAsksForStorageAndPhoneStateAndCompletesAnyway() {
        PermissionTask task = new PermissionTask(activity);
        task.setListener(() -> completed = true);
        // The listener fires at once with no permission granted. Both permissions are asked for in
        // one request, storage first.
        task.run();
        assertTrue(completed);
        assertEquals(Arrays.asList(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));
    }
}
