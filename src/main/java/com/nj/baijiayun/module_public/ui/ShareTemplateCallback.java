/*
 * Fills ShareImgActivity's banner with the templates returned by the share-template request and
 * shows the error message as a short toast on failure.
 */
package com.nj.baijiayun.module_public.ui;

import com.nj.baijiayun.basic.utils.ToastUtils;
import com.nj.baijiayun.module_common.base.ApiCallback;
import com.nj.baijiayun.module_public.bean.response.ShareTemplateResponse;

import java.util.List;

class ShareTemplateCallback extends ApiCallback<ShareTemplateResponse> {
    final ShareImgActivity activity;

    ShareTemplateCallback(ShareImgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(ShareTemplateResponse model) {
        // The raw List cast lets the template list be passed to setData whatever its element type.
        activity.bannerView.setData((List) model.getData());
    }

    @Override
    public void onFailure(Exception e) {
        ToastUtils.showShort(activity.getActivity(), e.getMessage());
    }

    @Override
    public void onStart() {

    }
}
