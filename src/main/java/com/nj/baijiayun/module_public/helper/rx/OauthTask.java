/*
 * Requests the OAuth config on the io scheduler, with RetryHandler deciding retries, and lets
 * OauthSubscriber store the result; no task callback is called.
 */
package com.nj.baijiayun.module_public.helper.rx;

import com.nj.baijiayun.module_public.api.PublicApiManager;
import com.nj.baijiayun.module_public.helper.RetryHandler;

import io.reactivex.schedulers.Schedulers;

public class OauthTask extends BaseConfigTask {
    @Override
    public void load() {
        PublicApiManager.getService().getOauthConfig().retryWhen(new RetryHandler()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).subscribe(new OauthSubscriber(this));
    }
}
