/*
 * Subscriber for OtherSettingTask that stores a successful response's data as the other-setting
 * config in ConfigManager. Responses with isSuccess false are ignored, and onStart and onFailure
 * are overridden as no-ops, so ConfigManager keeps its previous value in those cases.
 */
package com.nj.baijiayun.module_public.helper.rx;

import com.nj.baijiayun.module_common.base.ApiCallback;
import com.nj.baijiayun.module_common.base.BaseResponse;
import com.nj.baijiayun.module_public.bean.PublicOtherSettingBean;
import com.nj.baijiayun.module_public.helper.config.ConfigManager;

class OtherSettingSubscriber extends ApiCallback<BaseResponse<PublicOtherSettingBean>> {
    final OtherSettingTask task;

    @Override
    public void onStart() {
    }

    @Override
    public void onFailure(Exception exc) {
    }

    OtherSettingSubscriber(OtherSettingTask otherSettingTask) {
        this.task = otherSettingTask;
    }

    @Override
    public void onNext(BaseResponse<PublicOtherSettingBean> baseResponse) {
        if (baseResponse.isSuccess()) {
            onSuccess(baseResponse);
        }
    }

    @Override
    public void onSuccess(BaseResponse<PublicOtherSettingBean> baseResponse) {
        ConfigManager.getInstance().setOtherSetting(baseResponse.getData());
    }
}
