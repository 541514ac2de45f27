/*
 * Requests the other-setting config on the io scheduler, with RetryHandler deciding resubscription
 * after errors, and hands each response to OtherSettingSubscriber; no callback is notified.
 */
package com.nj.baijiayun.module_public.helper.rx;

import com.nj.baijiayun.module_public.api.PublicApiManager;
import com.nj.baijiayun.module_public.helper.RetryHandler;

import io.reactivex.schedulers.Schedulers;

public class OtherSettingTask extends BaseConfigTask {
    @Override
    public void load() {
        PublicApiManager.getService().getOtherSetting().retryWhen(new RetryHandler()).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).subscribe(new OtherSettingSubscriber(this));
    }
}
