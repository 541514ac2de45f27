/*
 * Subscriber for OauthTask that stores the data of a successful response as the OAuth config in
 * ConfigManager. A response whose isSuccess is false is ignored, and onStart and onFailure are
 * overridden to do nothing, so neither case reaches ConfigManager.
 */
package com.nj.baijiayun.module_public.helper.rx;

import com.nj.baijiayun.module_common.base.ApiCallback;
import com.nj.baijiayun.module_common.base.BaseResponse;
import com.nj.baijiayun.module_public.bean.PublicOauthBean;
import com.nj.baijiayun.module_public.helper.config.ConfigManager;

class OauthSubscriber extends ApiCallback<BaseResponse<PublicOauthBean>> {
    final OauthTask task;

    @Override
    public void onStart() {
    }

    @Override
    public void onFailure(Exception exc) {
    }

    OauthSubscriber(OauthTask oauthTask) {
        this.task = oauthTask;
    }

    @Override
    public void onNext(BaseResponse<PublicOauthBean> baseResponse) {
        if (baseResponse.isSuccess()) {
            onSuccess(baseResponse);
        }
    }

    @Override
    public void onSuccess(BaseResponse<PublicOauthBean> baseResponse) {
        ConfigManager.getInstance().setOauthConfig(baseResponse.getData());
    }
}
