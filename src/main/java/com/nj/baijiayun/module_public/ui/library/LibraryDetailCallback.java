/*
 * Drives PublicLibraryActivity's status view through the library-detail request. It shows loading
 * at start and content on success, then hands the detail to the activity. On failure it shows the
 * error state and toasts the message.
 */
package com.nj.baijiayun.module_public.ui.library;

import com.nj.baijiayun.basic.utils.ToastUtils;
import com.nj.baijiayun.module_common.base.ApiCallback;
import com.nj.baijiayun.module_public.bean.response.LibraryDetailResponse;

class LibraryDetailCallback extends ApiCallback<LibraryDetailResponse> {
    final PublicLibraryActivity activity;

    LibraryDetailCallback(PublicLibraryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.mStatusView.showLoading();
    }

    @Override
    public void onSuccess(LibraryDetailResponse model) {
        activity.mStatusView.showContent();
        // initDetail runs before initCate, and initCate receives the id from the same response.
        activity.initDetail(model.getData());
        activity.initCate(model.getData().getId());
    }

    @Override
    public void onFailure(Exception e) {
        activity.mStatusView.showError();
        ToastUtils.showShort(activity.getActivity(), e.getMessage());
    }
}
