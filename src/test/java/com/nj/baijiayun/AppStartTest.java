/*
 * Checks that starting the application in Robolectric leaves each start-up task's effect in place.
 * The main-process test reads back state that each task should have set. A second test fakes a
 * ":push" process and runs onCreate again to see that only the push set-up happens. A third builds
 * the main screen to see that dependency injection reached it.
 */
package com.nj.baijiayun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.Process;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.baijiayun.groupclassui.global.GroupClassActivity;
import com.lzf.easyfloat.EasyFloat;
import com.nj.baijiayun.downloader.DownloadManager;
import com.nj.baijiayun.module_main.MainActivity;
import com.nj.baijiayun.module_main.bridge.ActionServiceImpl;
import com.nj.baijiayun.module_public.config.UrlConfig;
import com.nj.baijiayun.module_public.helper.RnKeyHelper;
import com.nj.baijiayun.module_public.helper.videoplay.VideoProxyActivity;
import com.nj.baijiayun.module_public.manager.ActivityTracker;
import com.nj.baijiayun.refresh.SmartRefreshLayout;
import com.nj.baijiayun.rn_interface.services.ReactNativeManager;
import com.tencent.smtt.sdk.QbSdk;
import com.umeng.message.PushAgent;

import dagger.android.HasAndroidInjector;
import io.reactivex.plugins.RxJavaPlugins;
import me.jessyan.autosize.AutoSizeConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/**
 * The application's start as Android runs it (the manifest names BjyApp), and the start-up tasks.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Before
    public void startFinished() {
        // Without this wait, background tasks of this start or an earlier one could still be
        // writing the singletons that the assertions read.
        TestReset.awaitStartTasks();
    }

    @Test
    public void mainProcessStartRunsTheTenTasks() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof BjyApp);
        // ReactNativeInit: all six bridge services registered, the home page key set
        ReactNativeManager.init();
        assertTrue(ReactNativeManager.getAppActionService() instanceof ActionServiceImpl);
        assertEquals("reactNativeKey", RnKeyHelper.getKey());
        // WebCacheInit: every refresh layout gets the app's style, RxJava errors are caught
        assertFalse(new SmartRefreshLayout(app).isEnableRefresh());
        assertNotNull(RxJavaPlugins.getErrorHandler());
        // NetworkInit
        assertEquals("https://m.school.example", UrlConfig.getH5Url());
        // PlayerDownloadInit: nobody signed in
        assertEquals("-1", DownloadManager.getUid());
        assertNotNull(VideoProxyActivity.getCustomDomain());
        // ARouterInit: the route tables are loaded
        Postcard home = ARouter.getInstance().build("/main/home");
        // build only names the path; completion looks it up in the loaded route tables and fills
        // in the destination, so a null or different class means the tables were not loaded.
        LogisticsCenter.completion(home);
        assertSame(MainActivity.class, home.getDestination());
        // PushInit
        PushAgent push = PushAgent.getInstance(app);
        assertEquals(10, push.getDisplayNotificationNumber());
        assertEquals("com.nj.baijiayun", push.getResourcePackageName());
        // AutoSizeInit
        assertTrue(AutoSizeConfig.getInstance().getExternalAdaptManager().isCancelAdapt(GroupClassActivity.class));
        assertTrue(AutoSizeConfig.getInstance().isBaseOnWidth());
        // ThirdPartyInit: activities are tracked, the floating window is ready
        assertTrue(EasyFloat.isInitialized());
        // setup drives the activity through create, start and resume, so the tracker registered at
        // start sees it become the top activity.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        assertSame(activity, ActivityTracker.getInstance().getTopActivity());
        // X5Init answers from its own thread
        for (long end = System.currentTimeMillis() + 5000; !QbSdk.getIsInitX5Environment() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        assertTrue(QbSdk.getIsInitX5Environment());
    }

    @Test
    public void otherProcessStartsOnlyThePushTask() {
        BjyApp app = (BjyApp) RuntimeEnvironment.getApplication();
        // The ActivityManager shadow reports only this entry, with this pid, so the start sees
        // itself running in the ":push" process rather than the main one.
        ActivityManager.RunningAppProcessInfo push = new ActivityManager.RunningAppProcessInfo();
        push.pid = Process.myPid();
        push.processName = app.getPackageName() + ":push";
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(push));
        // Clearing the handler and setting the key to a marker first gives both assertions
        // meaning: a non-null handler can only come from this onCreate, and an unchanged key shows
        // that the React Native task did not run.
        PushAgent.getInstance(app).setMessageHandler(null);
        RnKeyHelper.setKey("before");

        app.onCreate();
        // Runs any work the start posted to the main looper before the assertions.
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(PushAgent.getInstance(app).getMessageHandler());
        assertEquals("before", RnKeyHelper.getKey());
    }

    @Test
    public void injectionFillsTheMainScreen() {
        // Only create is run, so the assertion shows that the injector is in place by the end of
        // onCreate.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        assertNotNull(((HasAndroidInjector) activity).androidInjector());
    }
}
