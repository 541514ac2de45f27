/*
 * Handles the real-file reply for an attachment. A flagged reply toasts its message, any other
 * reply opens the returned URL with its file name, and a failure toasts the exception's message.
 * onFinish does nothing.
 */
package com.nj.baijiayun.module_course.adapter.outline_holder;

import com.nj.baijiayun.module_common.base.ApiCallback;
import com.nj.baijiayun.module_course.bean.response.DatumRealFileResponse;
import com.nj.baijiayun.module_course.bean.wx.DatumRealFileBean;
import com.nj.baijiayun.module_public.helper.FastClickHelper;
import com.nj.baijiayun.basic.utils.ToastUtils;

/**
 * Same handling as DatumOpenCallback, but bound to a NewSectionHolder for its context.
 */
class SectionDatumOpenCallback extends ApiCallback<DatumRealFileResponse> {
    final NewSectionHolder holder;

    SectionDatumOpenCallback(NewSectionHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onSuccess(DatumRealFileResponse model) {
        DatumRealFileBean datumRealFileBean = model.getData();
        // The server's flag decides the branch, so nothing is opened when a message is to be shown
        // instead.
        if (datumRealFileBean.needShowUnOpenToast()) {
            ToastUtils.show(holder.getContext(), datumRealFileBean.getShowMag());
        } else {
            FastClickHelper.openFileUrl(datumRealFileBean.getFileUrl(), datumRealFileBean.getFileName());
        }
    }

    @Override
    public void onFailure(Exception e) {
        ToastUtils.show(holder.getContext(), e.getMessage());
    }

    @Override
    public void onFinish() {

    }
}
