package com.nj.baijiayun.module_public.helper.rx;

import com.nj.baijiayun.module_public.api.PublicApiManager;

import io.reactivex.schedulers.Schedulers;

public class AppConfigTask extends BaseConfigTask {
    @Override
    public void load() {
        // onStart is sent before the request is built, and only when a callback is set.
        if (getCallback() != null) {
            getCallback().onStart();
        }
        // Runs the request on the scheduler from Schedulers.io(); the subscriber is not switched to
        // another scheduler, so callbacks come on that thread.
        PublicApiManager.getService().getAppConfig().subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).subscribe(new AppConfigSubscriber(this));
    }
}
