/*
 * Subscriber for ShareConfigTask that stores a successful response's data as share availability in
 * ConfigManager. After that, and after any failure, the task reapplies the share settings to
 * CommonShareDialog. A response with isSuccess false triggers neither step, so the dialog keeps
 * the values applied before the request.
 */
package com.nj.baijiayun.module_public.helper.rx;

import com.nj.baijiayun.module_common.base.ApiCallback;
import com.nj.baijiayun.module_common.base.BaseResponse;
import com.nj.baijiayun.module_public.bean.PublicShareAvaiableBean;
import com.nj.baijiayun.module_public.helper.config.ConfigManager;

class ShareAvailableSubscriber extends ApiCallback<BaseResponse<PublicShareAvaiableBean>> {
    final ShareConfigTask task;

    @Override
    public void onStart() {
    }

    ShareAvailableSubscriber(ShareConfigTask shareConfigTask) {
        this.task = shareConfigTask;
    }

    @Override
    public void onNext(BaseResponse<PublicShareAvaiableBean> baseResponse) {
        if (baseResponse.isSuccess()) {
            onSuccess(baseResponse);
        }
    }

    @Override
    public void onSuccess(BaseResponse<PublicShareAvaiableBean> baseResponse) {
        ConfigManager.getInstance().setShareAvailable(baseResponse.getData());
        // Runs after the store so the dialog reads the new availability.
        this.task.setShareConfig();
    }

    @Override
    public void onFailure(Exception exc) {
        this.task.setShareConfig();
    }
}
