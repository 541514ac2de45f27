package com.nj.baijiayun.startup;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.launcher.ARouter;
import com.nj.baijiayun.BjyApp;
import com.nj.baijiayun.module_main.ui.BaseAppReactActivity;

import org.jay.launchstarter.f_2;

/**
 * Startup task that sets up the router; in debug builds it turns on logging before the router is
 * initialised.
 */
public class ARouterInitTask extends f_2 {

    @Override
    public void run() {
        if(BjyApp.isDebug()){
            //打印日志
            ARouter.openLog();
            ARouter.openDebug();
        }
        // The debug switches must be set before this init call, or they have no effect on this
        // run.
        ARouter.init(b());
        addRnPageRoutes();
    }

    /**
     * The paths RouteInterceptor sends on to React Native pages have no screen of their own; the
     * router runs interceptors only for paths it knows, so they get the RN host screen as entry.
     */
    public static void addRnPageRoutes() {
        for (String path : new String[]{"/course/my_course", "/course/learn_calendar", "/distribution/goods"}) {
            String group = path.substring(1, path.indexOf('/', 1));
            ARouter.getInstance().addRouteGroup(routes -> routes.put(path, RouteMeta.build(RouteType.ACTIVITY,
                    BaseAppReactActivity.class, path, group, null, -1, Integer.MIN_VALUE)));
        }
    }

    @Override
    public boolean f() {
        return true;
    }

    @Override
    public int i() {
        return 0;
    }

}
