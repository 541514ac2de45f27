package com.nj.baijiayun.module_public.helper.rx;

import com.nj.baijiayun.module_public.api.PublicApiManager;

import i.a.j.b_2;

public class AppConfigTask extends BaseConfigTask {
    @Override
    public void load() {
        // onStart is sent before the request is built, and only when a callback is set.
        if (getCallback() != null) {
            getCallback().onStart();
        }
        // Runs the request on the scheduler from b_2.b(); the subscriber is not switched to
        // another scheduler, so callbacks come on that thread.
        PublicApiManager.getService().getAppConfig().subscribeOn(b_2.b()).unsubscribeOn(b_2.b()).subscribe(new AppConfigSubscriber(this));
    }
}
