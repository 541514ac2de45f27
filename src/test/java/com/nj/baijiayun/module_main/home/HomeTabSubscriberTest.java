package com.nj.baijiayun.module_main.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.nj.baijiayun.backend.BackendServer;
import com.nj.baijiayun.basic.utils.LiveDataBus;
import com.nj.baijiayun.lib_http.client.HttpClientManager;
import com.nj.baijiayun.module_common.util.RxTransformers;
import com.nj.baijiayun.module_main.api.HomeTabService;
import com.nj.baijiayun.module_main.bean.HomeBottomTabHelperBean;
import com.nj.baijiayun.module_public.helper.StartupHelper;
import com.nj.baijiayun.module_public.helper.config.ConfigManager;
import com.nj.baijiayun.module_public.provider.DebugLogProvider;

import org.jay.launchstarter.i_2;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Bottom-tab configuration fetched and stored (F-J27), as MainDataLoader.initTabs requests it. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabSubscriberTest {
    @Test
    public void fetchedTabsAreStoredAndStartupIsToldOnMainThreadIdle() throws Exception {
        BackendServer.start();
        i_2.a(RuntimeEnvironment.getApplication());
        HttpClientManager.getInstance().setDefaultProvider(new DebugLogProvider(false));
        HttpClientManager.getInstance().getClient().create(HomeTabService.class)
                .getBottomTabs()
                .compose(RxTransformers.applySchedulers())
                .subscribe(new HomeTabSubscriber());
        for (long end = System.currentTimeMillis() + 5000;
             LiveDataBus.get().with(StartupHelper.STARTUP_READY).getValue() == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        HomeBottomTabHelperBean stored = (HomeBottomTabHelperBean) ConfigManager.getInstance().get("bottom_nav_key");
        assertEquals(4, stored.getTabs().size());
        assertEquals("Course", stored.getTabs().get(1).getRouter());
        assertEquals(Boolean.TRUE, LiveDataBus.get().with(StartupHelper.STARTUP_READY).getValue());
    }
}
