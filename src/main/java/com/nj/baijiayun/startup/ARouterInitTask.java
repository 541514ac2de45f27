package com.nj.baijiayun.startup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nj.baijiayun.BjyApp;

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
