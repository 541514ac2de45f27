/*
 * Queued by HomeTabSubscriber once the bottom tabs are stored; running it calls
 * StartupHelper.init.
 */
package com.nj.baijiayun.module_main.home;

import com.nj.baijiayun.module_public.helper.StartupHelper;

class HomeTabInitTask extends org.jay.launchstarter.e_2 {
    final HomeTabSubscriber owner;

    HomeTabInitTask(HomeTabSubscriber subscriber) {
        owner = subscriber;
    }

    @Override
    public void run() {
        StartupHelper.init();
    }
}
