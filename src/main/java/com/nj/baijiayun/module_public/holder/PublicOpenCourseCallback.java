/*
 * Handles the play token response for a public course. The loading dialog is dismissed on success
 * and on failure. On success, the returned data and the course type go to the video play helper.
 * On failure, the error message is shown as a toast in the stored context.
 */
package com.nj.baijiayun.module_public.holder;

import android.content.Context;

import com.nj.baijiayun.basic.utils.ToastUtils;
import com.nj.baijiayun.module_common.base.ApiCallback;
import com.nj.baijiayun.module_common.widget.dialog.IosLoadingDialog;
import com.nj.baijiayun.module_public.helper.videoplay.VideoPlayHelper;
import com.nj.baijiayun.module_public.helper.videoplay.response.PlayTokenResponse;

 final class PublicOpenCourseCallback extends ApiCallback<PlayTokenResponse> {
    final IosLoadingDialog dialog;
    final int courseType;
    final Context context;

    PublicOpenCourseCallback(IosLoadingDialog dialog, int courseType, Context context) {
        this.dialog = dialog;
        this.courseType = courseType;
        this.context = context;
    }

    @Override
    public void onSuccess(PlayTokenResponse playTokenResponse) {
        dialog.dismiss();
        VideoPlayHelper.play(playTokenResponse.getData(), courseType);

    }

    @Override
    public void onFail(Exception error) {
        dialog.dismiss();
        ToastUtils.show(context, error.getMessage());
    }

    /**
     * Nothing is done at finish, because the dialog is already closed in both outcomes.
     */
    @Override
    public void onFinish() {

    }

}
