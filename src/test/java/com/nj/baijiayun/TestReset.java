/*
 * Puts process-wide singletons back in a fresh state between tests that share one JVM. Waiting
 * comes first, so a late background task cannot refill state after it has been cleared. The later
 * steps reach private fields by reflection. Every reflective helper turns a missing field into an
 * IllegalStateException, so a renamed field fails the test instead of being skipped silently.
 */
package com.nj.baijiayun;

import android.app.Application;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nj.baijiayun.backend.BackendServer;
import com.nj.baijiayun.basic.manager.ActivityStackManager;
import com.nj.baijiayun.basic.utils.LiveDataBus;
import com.nj.baijiayun.downloader.DownloadManager;
import com.nj.baijiayun.module_public.helper.EventBus;
import com.nj.baijiayun.module_public.manager.ActivityTracker;
import com.nj.baijiayun.rn_interface.services.ReactNativeManager;
import com.nj.baijiayun.startup.ARouterInitTask;
import com.nj.baijiyun.rnroot.loader.RnViewCache;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * What a new process would give the app, for tests that run one after another in one JVM: Robolectric
 * makes a new BjyApp per test and runs its start, but the app's process-wide singletons still hold the
 * earlier tests' application, activities and watchers. Tests call {@link #freshStart()} first in their
 * set-up; it lets the start's background tasks finish, starts the back-end stand-in, and points the
 * singletons at this test's application.
 */
public final class TestReset {
    /**
     * Only static helpers; never instantiated.
     */
    private TestReset() {
    }

    public static void freshStart() {
        Application app = RuntimeEnvironment.getApplication();
        awaitStartTasks();
        BackendServer.start();
        restartRouter(app);
        // activities of earlier tests are gone with their application
        ActivityTracker tracker = ActivityTracker.getInstance();
        set(tracker, "topActivity", null);
        set(tracker, "started", 0);
        // The rnroot package has its own tracker, with its own stack and current activity, so it
        // is cleared separately from the one above.
        com.nj.baijiyun.rnroot.ActivityTracker rnTracker = com.nj.baijiyun.rnroot.ActivityTracker.getInstance();
        ((Collection<?>) get(rnTracker, "activityStack")).clear();
        set(rnTracker, "currentActivity", null);
        ((List<?>) get(ActivityStackManager.getInstance(), "stack")).clear();
        // the bus keeps no value or observer of an earlier test
        ((Map<?, ?>) get(LiveDataBus.get(), "bus")).clear();
        // each start adds its watcher: the last one is this start's
        for (Object channel : ((Map<?, ?>) getStatic(EventBus.class, "CHANNELS")).values()) {
            // The list is fetched outside the lock. The trim below holds the channel's monitor,
            // which only excludes code that also synchronises on the channel.
            List<?> watchers = (List<?>) get(channel, "watchers");
            synchronized (channel) {
                // Keeps only the last element: with three watchers, subList(0, 2) is cleared and
                // the third stays. A list of one or none is left as it is.
                if (watchers.size() > 1) watchers.subList(0, watchers.size() - 1).clear();
            }
        }
        // the page the start preloads is kept from the first start, in an earlier test's screen: this
        // start's preload makes it again
        ((Map<?, ?>) getStatic(RnViewCache.class, "views")).clear();
        // firstLoad goes back to true alongside the emptied map, so the cache acts as on a first
        // start when preload runs against this test's application.
        setStatic(RnViewCache.class, "firstLoad", true);
        ReactNativeManager.getInstance().preload(app, "preLoad", new Bundle());
        // the downloader: earlier screens stop listening, earlier transfers stop
        ((List<?>) getStatic(DownloadManager.class, "listeners")).clear();
        Map<?, ?> running = (Map<?, ?>) getStatic(DownloadManager.class, "running");
        // Each running call is cancelled before the map is emptied; clearing it first would leave
        // the transfers running with nothing holding them.
        for (Object call : running.values()) ((okhttp3.Call) call).cancel();
        running.clear();
    }

    /** Each test has a new application: the router, a process-wide singleton, starts again with it. */
    public static void restartRouter(Application app) {
        try {
            for (String name : new String[]{"com.alibaba.android.arouter.launcher.ARouter", "com.alibaba.android.arouter.launcher._ARouter"}) {
                // Both classes keep their own hasInit flag; both are set to false so the init
                // below treats the router as never started.
                setStatic(Class.forName(name), "hasInit", false);
            }
            // Empties the route tables kept statically from the earlier init, so the routes are
            // loaded again for this application.
            java.lang.reflect.Method clear = Class.forName("com.alibaba.android.arouter.core.Warehouse").getDeclaredMethod("clear");
            clear.setAccessible(true);
            clear.invoke(null);
        } catch (ReflectiveOperationException e) {
            // A missing class, flag or method ends the test here instead of leaving the router
            // half reset.
            throw new IllegalStateException(e);
        }
        ARouter.init(app);
        // The React Native page routes are added after init, as the start's router task does.
        ARouterInitTask.addRnPageRoutes();
    }

    /**
     * Waits until the start's background tasks (the launch dispatcher's pool) have finished, so they
     * do not land in the middle of a test (freshStart does this first). A web-view SDK start that
     * waits for ever on its settings lock is not waited for: its settings thread belongs to an
     * earlier test's application, whose shared-preferences writer Robolectric has reset.
     */
    public static void awaitStartTasks() {
        // Reads the static POOL of org.jay.launchstarter.i_2 by reflection; the cast fails with
        // ClassCastException if it is not a ThreadPoolExecutor.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) getStatic(org.jay.launchstarter.i_2.class, "POOL");
        // Waits while more pool threads are busy than there are stuck web-view starts, or while
        // the queue is not empty, for at most 10 s. For example, 3 active with 1 stuck keeps
        // waiting, while 1 active with 1 stuck ends the wait. A timeout returns silently.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end
                && (pool.getActiveCount() > stuckWebViewStarts() || !pool.getQueue().isEmpty()); ) {
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static long stuckWebViewStarts() {
        // Counts every BLOCKED thread in the JVM with a com.tencent.smtt frame on its stack, pool
        // thread or not, so any such thread lowers the number of busy threads the wait allows.
        return Thread.getAllStackTraces().entrySet().stream()
                .filter(e -> e.getKey().getState() == Thread.State.BLOCKED && e.getValue().length > 0
                        && java.util.Arrays.stream(e.getValue()).anyMatch(f -> f.getClassName().startsWith("com.tencent.smtt")))
                .count();
    }

    /**
     * getDeclaredField sees only fields declared on that exact class, not inherited ones;
     * setAccessible opens private ones.
     */
    private static Field field(Class<?> type, String name) throws NoSuchFieldException {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    private static Object get(Object owner, String name) {
        try {
            // owner.getClass() is the runtime class, so the field must be declared there and not
            // in a superclass.
            return field(owner.getClass(), name).get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Object owner, String name, Object value) {
        try {
            field(owner.getClass(), name).set(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Object getStatic(Class<?> type, String name) {
        try {
            // A null owner is valid only for a static field.
            return field(type, name).get(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void setStatic(Class<?> type, String name, Object value) {
        try {
            field(type, name).set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
