/*
 * Receives the reply to a request for an outline attachment's real file. On success it either
 * toasts the server's message or opens the returned URL under the returned file name. On failure
 * it toasts the exception's message. The holder only supplies the context for toasts, and onFinish
 * does nothing.
 */
package com.nj.baijiayun.module_course.adapter.outline_holder;

import com.nj.baijiayun.module_common.base.ApiCallback;
import com.nj.baijiayun.module_course.bean.response.DatumRealFileResponse;
import com.nj.baijiayun.module_course.bean.wx.DatumRealFileBean;
import com.nj.baijiayun.module_public.helper.FastClickHelper;
import com.nj.baijiayun.basic.utils.ToastUtils;

class DatumOpenCallback extends ApiCallback<DatumRealFileResponse> {
    final NewSectionHolder holder;

    DatumOpenCallback(NewSectionHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onSuccess(DatumRealFileResponse model) {
        DatumRealFileBean datumRealFileBean = model.getData();
        // The server's flag picks the branch, so no file is opened when a message is to be shown.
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
