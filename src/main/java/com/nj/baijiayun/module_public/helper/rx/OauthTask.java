package com.nj.baijiayun.module_public.helper.rx;

import com.nj.baijiayun.module_public.api.PublicApiManager;
import com.nj.baijiayun.module_public.helper.RetryHandler;

import i.a.j.b_2;

public class OauthTask extends BaseConfigTask {
    @Override
    public void load() {
        // RetryHandler resubscribes on errors before the failure reaches OauthSubscriber.
        PublicApiManager.getService().getOauthConfig().retryWhen(new RetryHandler()).subscribeOn(b_2.b()).unsubscribeOn(b_2.b()).subscribe(new OauthSubscriber(this));
    }
}
